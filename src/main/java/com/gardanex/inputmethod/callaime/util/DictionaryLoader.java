/*
 * Copies dictionary files and help assets from the dic folder of an assets Context into the app's
 * private files directory. registerDictionaries must run first to fill the static dictionaryMap.
 * It maps each name ending in _sys, _user or _hw to itself and groups split parts such as name_a
 * and name_b into a list under name. loadAll then calls exportDictionary for every key, which
 * writes a single asset as is or concatenates a group's parts in sorted order; after a group it
 * also copies three instruction pages and twenty-four images. A failed copy returns false after
 * deleting only the file it was writing.
 */
package com.gardanex.inputmethod.callaime.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class DictionaryLoader {

	/**
	 * Shared static registry whose values are either a String naming one asset or an ArrayList of
	 * part names; nothing here clears it, so it only grows.
	 */
	public static HashMap dictionaryMap = new HashMap();
	
	public static void loadAll(Context context,Context assetsContext) {
		// Nothing is exported until registerDictionaries has added at least one entry.
		if (dictionaryMap.size() == 0) {
			return;
		}
		for (String key : (Set<String>) dictionaryMap.keySet()) {
			// Return values are ignored, so a failing key does not stop the others.
			exportDictionary(context,key,assetsContext);
		}
	}
	
	
	/**
	 * Builds dictionaryMap entries from asset names; repeated calls add to the existing map.
	 */
	public static void registerDictionaries( Context context,String[] assets) {
		for (String asset : assets) {
			if (!asset.endsWith("_sys") && !asset.endsWith("_user")
					&& !asset.endsWith("_hw")) {
				continue;
			}
			File file = context.getFileStreamPath(asset);
			if (file.isFile()) {
				file.length();
			}
		}
		// Only this loop changes dictionaryMap; names that fit neither rule are skipped.
		for (String asset : assets) {
			if (asset.endsWith("_sys") || asset.endsWith("_user")
					|| asset.endsWith("_hw")) {
				// Whole dictionaries map to their own name, so exportDictionary copies them
				// one-to-one, e.g. asset abc_sys becomes files/abc_sys.
				dictionaryMap.put(asset, asset);
				continue;
			}
			// matches needs the whole name to end in an underscore followed by exactly one
			// lowercase letter: abc_a passes, while abc_ab and abc_1 do not.
			if(!asset.matches(".*_[a-z]")) {
				continue;
			}
			// Split dictionaries ("name_a", "name_b", ...) are grouped under "name"
			String type = asset.substring( 0, asset.lastIndexOf('_') );
			// A String value here can only come from a whole-dictionary name equal to this prefix,
			// e.g. abc_sys together with the part abc_sys_a; that String is dropped for a new
			// list.
			Object list = dictionaryMap.get(type);
			if (list != null) {
				if (!(list instanceof ArrayList)) {
					dictionaryMap.remove(type);
					list = new ArrayList();
					dictionaryMap.put(type, list);
				}
			} else {
				list = new ArrayList();
				dictionaryMap.put(type, list);
			}
			// Registering the same asset names twice leaves no duplicate parts.
			if (!((ArrayList) list).contains(asset)) {
				((ArrayList) list).add(asset);
			}
		}
	}

	/**
	 * Close errors are printed and swallowed; callers get no signal from a failed close.
	 */
	private static void closeStream(FileOutputStream fos) {
		try {
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Appends the asset dic/<filename> to fos and returns false on any exception, including a
	 * missing asset. The asset stream is closed on success, but fos stays open for the caller, and
	 * a failure can leave part of the asset already written.
	 */
	private static boolean copyAssetToStream(Context assetsContext,final FileOutputStream fos,
			final String filename) {
		byte[] buf = new byte[512];
		try {
			InputStream is = assetsContext.getAssets()
					.open("dic" + File.separator + filename);
			// read returns -1 at the end of the asset; a shorter read writes only len bytes.
			for (;;) {
				int len = is.read(buf);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	/**
	 * Writes files/<filename> from the registry entry for filename, and an unregistered name
	 * returns false before any file is touched. The output is opened before the entry's type is
	 * checked, and any failed part closes and deletes it.
	 */
	private static boolean exportDictionary( Context context,String filename,Context assetsContext) {
		Object list = dictionaryMap.get(filename);
		if (list == null) {
			return false;
		}
		FileOutputStream dictionaryFos;
		try {
			dictionaryFos = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// A single asset is copied as is and the method returns here, so the help files below are
		// copied only for grouped entries.
		if (list instanceof String) {
			if (!copyAssetToStream( assetsContext,dictionaryFos, (String) list)) {
				closeStream(dictionaryFos);
				context.deleteFile(filename);
				return false;
			}
			closeStream(dictionaryFos);
			return true;
		}
		
		// Sorting by name fixes the concatenation order whatever the registration order: parts
		// abc_b and abc_a are written as abc_a then abc_b into one file abc. The list stored in
		// dictionaryMap is sorted in place.
		Collections.sort((ArrayList) list);

		for (String source : (ArrayList<String>) list) {
			if (!copyAssetToStream( assetsContext,dictionaryFos, source)) {
				closeStream(dictionaryFos);
				context.deleteFile(filename);
				return false;
			}
		}
		// The dictionary file is complete here, and later failures do not remove it.
		closeStream(dictionaryFos);
		
		
		
		FileOutputStream htmlFos_en;
		FileOutputStream htmlFos_zh_cn;
		FileOutputStream htmlFos_zh_tw;
		FileOutputStream image001Fos;
		FileOutputStream image002Fos;
		FileOutputStream image003Fos;
		FileOutputStream image004Fos;
		FileOutputStream image005Fos;
		FileOutputStream image006Fos;
		FileOutputStream image007Fos;
		FileOutputStream image008Fos;
		FileOutputStream image009Fos;
		FileOutputStream image010Fos;
		FileOutputStream image011Fos;
		FileOutputStream image012Fos;
		FileOutputStream image013Fos;
		FileOutputStream image014Fos;
		FileOutputStream image015Fos;
		FileOutputStream image016Fos;
		FileOutputStream image017Fos;
		FileOutputStream image018Fos;
		FileOutputStream image019Fos;
		FileOutputStream image020Fos;
		FileOutputStream image021Fos;
		FileOutputStream image022Fos;
		FileOutputStream image023Fos;
		FileOutputStream image024Fos;
		// All 27 help outputs, three pages and 24 images, are opened before any copy starts; if
		// one open fails, the method returns false without copying.
		try {
			htmlFos_en = context.openFileOutput("Instruction_en.htm", Context.MODE_PRIVATE);
			htmlFos_zh_cn = context.openFileOutput("Instruction_zh_cn.htm", Context.MODE_PRIVATE);
			htmlFos_zh_tw = context.openFileOutput("Instruction_zh_tw.htm", Context.MODE_PRIVATE);
			image001Fos = context.openFileOutput("image001.png", Context.MODE_PRIVATE);
			image002Fos = context.openFileOutput("image002.png", Context.MODE_PRIVATE);
			image003Fos = context.openFileOutput("image003.png", Context.MODE_PRIVATE);
			image004Fos = context.openFileOutput("image004.png", Context.MODE_PRIVATE);
			image005Fos = context.openFileOutput("image005.png", Context.MODE_PRIVATE);
			image006Fos = context.openFileOutput("image006.png", Context.MODE_PRIVATE);
			image007Fos = context.openFileOutput("image007.png", Context.MODE_PRIVATE);
			image008Fos = context.openFileOutput("image008.png", Context.MODE_PRIVATE);
			image009Fos = context.openFileOutput("image009.png", Context.MODE_PRIVATE);
			image010Fos = context.openFileOutput("image010.png", Context.MODE_PRIVATE);
			image011Fos = context.openFileOutput("image011.png", Context.MODE_PRIVATE);
			image012Fos = context.openFileOutput("image012.png", Context.MODE_PRIVATE);
			image013Fos = context.openFileOutput("image013.png", Context.MODE_PRIVATE);
			image014Fos = context.openFileOutput("image014.png", Context.MODE_PRIVATE);
			image015Fos= context.openFileOutput("image015.png", Context.MODE_PRIVATE);
			image016Fos = context.openFileOutput("image016.png", Context.MODE_PRIVATE);
			image017Fos = context.openFileOutput("image017.png", Context.MODE_PRIVATE);
			image018Fos = context.openFileOutput("image018.png", Context.MODE_PRIVATE);
			image019Fos = context.openFileOutput("image019.png", Context.MODE_PRIVATE);
			image020Fos = context.openFileOutput("image020.png", Context.MODE_PRIVATE);
			image021Fos = context.openFileOutput("image021.png", Context.MODE_PRIVATE);
			image022Fos = context.openFileOutput("image022.png", Context.MODE_PRIVATE);
			image023Fos = context.openFileOutput("image023.png", Context.MODE_PRIVATE);
			image024Fos = context.openFileOutput("image024.png", Context.MODE_PRIVATE);
		} catch (Exception e) {
			return false;
		}
		// Each copy reads the asset of the same name from dic/; the first failure closes and
		// deletes only that file and returns false, skipping the copies after it.
		if (!copyAssetToStream( assetsContext,htmlFos_en, "Instruction_en.htm")) {
			closeStream(htmlFos_en);
			context.deleteFile("Instruction_en.htm");
			return false;
		}
		if (!copyAssetToStream( assetsContext,htmlFos_zh_cn, "Instruction_zh_cn.htm")) {
			closeStream(htmlFos_zh_cn);
			context.deleteFile("Instruction_zh_cn.htm");
			return false;
		}
		if (!copyAssetToStream( assetsContext,htmlFos_zh_tw, "Instruction_zh_tw.htm")) {
			closeStream(htmlFos_zh_tw);
			context.deleteFile("Instruction_zh_tw.htm");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image001Fos, "image001.png")) {
			closeStream(image001Fos);
			context.deleteFile("image001.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image002Fos, "image002.png")) {
			closeStream(image002Fos);
			context.deleteFile("image002.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image003Fos, "image003.png")) {
			closeStream(image003Fos);
			context.deleteFile("image003.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image004Fos, "image004.png")) {
			closeStream(image004Fos);
			context.deleteFile("image004.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image005Fos, "image005.png")) {
			closeStream(image005Fos);
			context.deleteFile("image005.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image006Fos, "image006.png")) {
			closeStream(image006Fos);
			context.deleteFile("image006.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image007Fos, "image007.png")) {
			closeStream(image007Fos);
			context.deleteFile("image007.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image008Fos, "image008.png")) {
			closeStream(image008Fos);
			context.deleteFile("image008.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image009Fos, "image009.png")) {
			closeStream(image009Fos);
			context.deleteFile("image009.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image010Fos, "image010.png")) {
			closeStream(image010Fos);
			context.deleteFile("image010.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image011Fos, "image011.png")) {
			closeStream(image011Fos);
			context.deleteFile("image011.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image012Fos, "image012.png")) {
			closeStream(image012Fos);
			context.deleteFile("image012.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image013Fos, "image013.png")) {
			closeStream(image013Fos);
			context.deleteFile("image013.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image014Fos, "image014.png")) {
			closeStream(image014Fos);
			context.deleteFile("image014.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image015Fos, "image015.png")) {
			closeStream(image015Fos);
			context.deleteFile("image015.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image016Fos, "image016.png")) {
			closeStream(image016Fos);
			context.deleteFile("image016.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image017Fos, "image017.png")) {
			closeStream(image017Fos);
			context.deleteFile("image017.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image018Fos, "image018.png")) {
			closeStream(image018Fos);
			context.deleteFile("image018.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image019Fos, "image019.png")) {
			closeStream(image019Fos);
			context.deleteFile("image019.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image020Fos, "image020.png")) {
			closeStream(image020Fos);
			context.deleteFile("image020.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image021Fos, "image021.png")) {
			closeStream(image021Fos);
			context.deleteFile("image021.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image022Fos, "image022.png")) {
			closeStream(image022Fos);
			context.deleteFile("image022.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image023Fos, "image023.png")) {
			closeStream(image023Fos);
			context.deleteFile("image023.png");
			return false;
		}
		if (!copyAssetToStream( assetsContext,image024Fos, "image024.png")) {
			closeStream(image024Fos);
			context.deleteFile("image024.png");
			return false;
		}
		// Reached only when all 27 copies succeed; each group exported through loadAll rewrites
		// these same help files.
		closeStream(htmlFos_en);
		closeStream(htmlFos_zh_cn);
		closeStream(htmlFos_zh_tw);
		closeStream(image001Fos);
		closeStream(image002Fos);
		closeStream(image003Fos);
		closeStream(image004Fos);
		closeStream(image005Fos);
		closeStream(image006Fos);
		closeStream(image007Fos);
		closeStream(image008Fos);
		closeStream(image009Fos);
		closeStream(image010Fos);
		closeStream(image011Fos);
		closeStream(image012Fos);
		closeStream(image013Fos);
		closeStream(image014Fos);
		closeStream(image015Fos);
		closeStream(image016Fos);
		closeStream(image017Fos);
		closeStream(image018Fos);
		closeStream(image019Fos);
		closeStream(image020Fos);
		closeStream(image021Fos);
		closeStream(image022Fos);
		closeStream(image023Fos);
		closeStream(image024Fos);
		return true;
	}

}
