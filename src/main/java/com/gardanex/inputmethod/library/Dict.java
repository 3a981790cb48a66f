/*
 * Installs dictionary files into app-private storage and records what is installed in static
 * collections that other code reads. In asset mode, loadDictionaries scans the assets "dic" folder
 * and maps each target file to one asset or to a list of split parts in fileSources. extractAll
 * then writes the missing files through extractEntry and copyAsset, and buildIndexes fills
 * indexList. In file mode it only scans the dictionary directory and builds the indexes. Each load
 * clears the shared lists first, so their contents reflect only the latest call. extractAssets is
 * separate and copies a fixed set of help pages and images.
 */
package com.gardanex.inputmethod.library;

import android.content.Context;
import android.content.res.AssetManager;

import com.gardanex.inputmethod.callaime.util.DebugLog;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class Dict {
	public static final int[] dictResIds = {
			R.raw.cy,
			R.raw.en
			};
	public static final int[] dictNameIds = {
			R.string.plug_sym,
			R.string.plug_emoji
			};

	/**
	 * buildIndexes walks this array in order: en_sys appends 0 and cy_sys appends 1, so reordering
	 * it changes the order of indexList.
	 */
	public static final int[] sysResIds = { R.raw.en_sys,
			R.raw.cy_sys
			};

	/**
	 * buildIndexes maps en_user to 0 and py_user to 1, so these two entries append 0 and then 1
	 * after the system entries.
	 */
	public static final int[] userResIds = { R.raw.en_user, R.raw.py_user };

	public static final int[] langNameIds = { R.string.lang_en,
			R.string.lang_cy };
	
	public static final int[] reversedResIds = {
									    	R.raw.en,  
	                						R.raw.cy  
										};

	/**
	 * Maps an output file name either to a String, meaning one asset copied whole, or to an
	 * ArrayList of part names joined in sorted order. It is filled and cleared within a single
	 * asset-mode load.
	 */
	private static HashMap<String, Object> fileSources = new HashMap<String, Object>();
	/**
	 * Names of dictionary files found non-empty in storage, plus those extracted successfully
	 * during the current load.
	 */
	public static ArrayList<String> installedFiles = new ArrayList<String>();
	public static ArrayList<String> extraList = new ArrayList<String>();
	/**
	 * Filled only by buildIndexes; with the current tables a load leaves it as [0, 1, 0, 1].
	 */
	public static ArrayList<Integer> indexList = new ArrayList<Integer>();
	/**
	 * idToKey and keyToId are inverse maps between a user-dictionary resource and its language
	 * string; keyFlags gives each language a number that this code only stores.
	 */
	public static HashMap<Integer, Integer> idToKey = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> keyToId = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> keyFlags = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> indexToId = new HashMap<Integer, Integer>();
	static {
		indexToId.put(0, R.string.lang_cy);
		indexToId.put(1, R.string.lang_en);
		indexToId.put(2, R.string.plug_sym);
		indexToId.put(3, R.string.plug_emoji);

		idToKey.put(R.raw.py_user, R.string.lang_cy);
		idToKey.put(R.raw.en_user, R.string.lang_en);

		keyToId.put(R.string.lang_cy, R.raw.py_user);
		keyToId.put(R.string.lang_en, R.raw.en_user);
		keyFlags.put(R.string.lang_cy, 304);
		keyFlags.put(R.string.lang_en, 4096);
	}

	/**
	 * Opens all 28 outputs first, then copies each one from assets/dic in a fixed order. The first
	 * failed copy closes and deletes only that file and returns false, so files copied before it
	 * stay written. It returns true only when every copy succeeds.
	 */
	public static boolean extractAssets(Context context, AssetManager am) {
		FileOutputStream os0,os1,os2;
		FileOutputStream os3,os4,os5,os6,os7,os8,os9,os10,os11,os12,os13,os14,os15,os16,os17,os18,os19,os20,os21,os22,os23,os24,os25,os26,os27;
		try {
			// MODE_PRIVATE truncates an existing file, so running this again overwrites earlier
			// copies.
			os0 = context.openFileOutput("Instruction_en.htm", Context.MODE_PRIVATE);
			os1 = context.openFileOutput("Instruction_zh_cn.htm", Context.MODE_PRIVATE);
			os2 = context.openFileOutput("Instruction_zh_tw.htm", Context.MODE_PRIVATE);
			os3 = context.openFileOutput("image001.png", Context.MODE_PRIVATE);
			os4 = context.openFileOutput("image002.png", Context.MODE_PRIVATE);
			os5 = context.openFileOutput("image003.png", Context.MODE_PRIVATE);
			os6 = context.openFileOutput("image004.png", Context.MODE_PRIVATE);
			os7 = context.openFileOutput("image005.png", Context.MODE_PRIVATE);
			os8 = context.openFileOutput("image006.png", Context.MODE_PRIVATE);
			os9 = context.openFileOutput("image007.png", Context.MODE_PRIVATE);
			os10 = context.openFileOutput("image008.png", Context.MODE_PRIVATE);
			os11 = context.openFileOutput("image009.png", Context.MODE_PRIVATE);
			os12 = context.openFileOutput("image010.png", Context.MODE_PRIVATE);
			os13 = context.openFileOutput("image011.png", Context.MODE_PRIVATE);
			os14 = context.openFileOutput("image012.png", Context.MODE_PRIVATE);
			os15 = context.openFileOutput("image013.png", Context.MODE_PRIVATE);
			os16 = context.openFileOutput("image014.png", Context.MODE_PRIVATE);
			os17 = context.openFileOutput("image015.png", Context.MODE_PRIVATE);
			os18 = context.openFileOutput("image016.png", Context.MODE_PRIVATE);
			os19 = context.openFileOutput("image017.png", Context.MODE_PRIVATE);
			os20 = context.openFileOutput("image018.png", Context.MODE_PRIVATE);
			os21 = context.openFileOutput("image019.png", Context.MODE_PRIVATE);
			os22 = context.openFileOutput("image020.png", Context.MODE_PRIVATE);
			os23 = context.openFileOutput("image021.png", Context.MODE_PRIVATE);
			os24 = context.openFileOutput("image022.png", Context.MODE_PRIVATE);
			os25 = context.openFileOutput("image023.png", Context.MODE_PRIVATE);
			os26 = context.openFileOutput("image024.png", Context.MODE_PRIVATE);
			os27 = context.openFileOutput("serviceItem.htm", Context.MODE_PRIVATE);

		} catch (Exception ex) {
			return false;
		}
		if (!copyAsset(am, os0, "Instruction_en.htm")) {
			try {
				os0.close();
			} catch (Exception e) {
			}
			context.deleteFile("Instruction_en.htm");
			return false;
		}
		if (!copyAsset(am, os1, "Instruction_zh_cn.htm")) {
			try {
				os1.close();
			} catch (Exception e) {
			}
			context.deleteFile("Instruction_zh_cn.htm");
			return false;
		}
		if (!copyAsset(am, os2, "Instruction_zh_tw.htm")) {
			try {
				os2.close();
			} catch (Exception e) {
			}
			context.deleteFile("Instruction_zh_tw.htm");
			return false;
		}
		if (!copyAsset(am, os3, "image001.png")) {
			try {
				os3.close();
			} catch (Exception e) {
			}
			context.deleteFile("image001.png");
			return false;
		}
		if (!copyAsset(am, os4, "image002.png")) {
			try {
				os4.close();
			} catch (Exception e) {
			}
			context.deleteFile("image002.png");
			return false;
		}
		if (!copyAsset(am, os5, "image003.png")) {
			try {
				os5.close();
			} catch (Exception e) {
			}
			context.deleteFile("image003.png");
			return false;
		}
		if (!copyAsset(am, os6, "image004.png")) {
			try {
				os6.close();
			} catch (Exception e) {
			}
			context.deleteFile("image004.png");
			return false;
		}
		if (!copyAsset(am, os7, "image005.png")) {
			try {
				os7.close();
			} catch (Exception e) {
			}
			context.deleteFile("image005.png");
			return false;
		}
		if (!copyAsset(am, os8, "image006.png")) {
			try {
				os8.close();
			} catch (Exception e) {
			}
			context.deleteFile("image006.png");
			return false;
		}
		if (!copyAsset(am, os9, "image007.png")) {
			try {
				os9.close();
			} catch (Exception e) {
			}
			context.deleteFile("image007.png");
			return false;
		}
		if (!copyAsset(am, os10, "image008.png")) {
			try {
				os10.close();
			} catch (Exception e) {
			}
			context.deleteFile("image008.png");
			return false;
		}
		if (!copyAsset(am, os11, "image009.png")) {
			try {
				os11.close();
			} catch (Exception e) {
			}
			context.deleteFile("image009.png");
			return false;
		}
		if (!copyAsset(am, os12, "image010.png")) {
			try {
				os12.close();
			} catch (Exception e) {
			}
			context.deleteFile("image010.png");
			return false;
		}
		if (!copyAsset(am, os13, "image011.png")) {
			try {
				os13.close();
			} catch (Exception e) {
			}
			context.deleteFile("image011.png");
			return false;
		}
		if (!copyAsset(am, os14, "image012.png")) {
			try {
				os14.close();
			} catch (Exception e) {
			}
			context.deleteFile("image012.png");
			return false;
		}
		if (!copyAsset(am, os15, "image013.png")) {
			try {
				os15.close();
			} catch (Exception e) {
			}
			context.deleteFile("image013.png");
			return false;
		}
		if (!copyAsset(am, os16, "image014.png")) {
			try {
				os16.close();
			} catch (Exception e) {
			}
			context.deleteFile("image014.png");
			return false;
		}
		if (!copyAsset(am, os17, "image015.png")) {
			try {
				os17.close();
			} catch (Exception e) {
			}
			context.deleteFile("image015.png");
			return false;
		}
		if (!copyAsset(am, os18, "image016.png")) {
			try {
				os18.close();
			} catch (Exception e) {
			}
			context.deleteFile("image016.png");
			return false;
		}
		if (!copyAsset(am, os19, "image017.png")) {
			try {
				os19.close();
			} catch (Exception e) {
			}
			context.deleteFile("image017.png");
			return false;
		}
		if (!copyAsset(am, os20, "image018.png")) {
			try {
				os20.close();
			} catch (Exception e) {
			}
			context.deleteFile("image018.png");
			return false;
		}
		if (!copyAsset(am, os21, "image019.png")) {
			try {
				os21.close();
			} catch (Exception e) {
			}
			context.deleteFile("image019.png");
			return false;
		}
		if (!copyAsset(am, os22, "image020.png")) {
			try {
				os22.close();
			} catch (Exception e) {
			}
			context.deleteFile("image020.png");
			return false;
		}
		if (!copyAsset(am, os23, "image021.png")) {
			try {
				os23.close();
			} catch (Exception e) {
			}
			context.deleteFile("image021.png");
			return false;
		}
		if (!copyAsset(am, os24, "image022.png")) {
			try {
				os24.close();
			} catch (Exception e) {
			}
			context.deleteFile("image022.png");
			return false;
		}
		if (!copyAsset(am, os25, "image023.png")) {
			try {
				os25.close();
			} catch (Exception e) {
			}
			context.deleteFile("image023.png");
			return false;
		}
		if (!copyAsset(am, os26, "image024.png")) {
			try {
				os26.close();
			} catch (Exception e) {
			}
			context.deleteFile("image024.png");
			return false;
		}
		if (!copyAsset(am, os27, "serviceItem.htm")) {
			try {
				os27.close();
			} catch (Exception e) {
			}
			context.deleteFile("serviceItem.htm");
			return false;
		}

		// Each stream is closed in its own try, so one failing close does not stop the rest.
		try {
			os0.close();
		} catch (Exception e) {
		}
		try {
			os1.close();
		} catch (Exception e) {
		}
		try {
			os2.close();
		} catch (Exception e) {
		}
		try {
			os3.close();
		} catch (Exception e) {
		}
		try {
			os4.close();
		} catch (Exception e) {
		}
		try {
			os5.close();
		} catch (Exception e) {
		}
		try {
			os6.close();
		} catch (Exception e) {
		}
		try {
			os7.close();
		} catch (Exception e) {
		}
		try {
			os8.close();
		} catch (Exception e) {
		}
		try {
			os9.close();
		} catch (Exception e) {
		}
		try {
			os10.close();
		} catch (Exception e) {
		}
		try {
			os11.close();
		} catch (Exception e) {
		}
		try {
			os12.close();
		} catch (Exception e) {
		}
		try {
			os13.close();
		} catch (Exception e) {
		}
		try {
			os14.close();
		} catch (Exception e) {
		}
		try {
			os15.close();
		} catch (Exception e) {
		}
		try {
			os16.close();
		} catch (Exception e) {
		}
		try {
			os17.close();
		} catch (Exception e) {
		}
		try {
			os18.close();
		} catch (Exception e) {
		}
		try {
			os19.close();
		} catch (Exception e) {
		}
		try {
			os20.close();
		} catch (Exception e) {
		}
		try {
			os21.close();
		} catch (Exception e) {
		}
		try {
			os22.close();
		} catch (Exception e) {
		}
		try {
			os23.close();
		} catch (Exception e) {
		}
		try {
			os24.close();
		} catch (Exception e) {
		}
		try {
			os25.close();
		} catch (Exception e) {
		}
		try {
			os26.close();
		} catch (Exception e) {
		}
		try {
			os27.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Returns before writing the trace files when fileSources is empty, so those files are
	 * recreated only when at least one dictionary is being extracted.
	 */
	private static void extractAll(Context context, AssetManager am) {
		if (fileSources.size() == 0) {
			return;
		}

		// 生成学习痕迹
		FileOutputStream os = null;
		// The buffers are zero-filled by Java: 256*768 = 196608 bytes go to both the cn and tw
		// files, and 100*1024 = 102400 bytes go to the en file.
		byte[] cyTrace = new byte[256 * 768];
		byte[] enTrace = new byte[100 * 1024];
		try {
			os = context.openFileOutput("learntrace_cn.dic", Context.MODE_PRIVATE);
			os.write(cyTrace);
			os.close();
			os = context.openFileOutput("learntrace_tw.dic", Context.MODE_PRIVATE);
			os.write(cyTrace);
			os.close();
			os = context.openFileOutput("learntrace_en.dic", Context.MODE_PRIVATE);
			os.write(enTrace);
			os.close();
		} catch (Exception ex) {
			DebugLog.doNothingFirst();
			// the file being written when it failed is closed too
			try {
				os.close();
			} catch (Exception e) {
			}
		}

		// 写新文件
		Set<String> keys = fileSources.keySet();
		// Entries are extracted independently; a failed entry is not added to installedFiles and
		// does not stop the loop.
		for (String name : keys) {
			if (extractEntry(context, am, name)) {
				installedFiles.add(name);
			}
		}
	}

	/**
	 * Writes one output file for a fileSources entry. A String copies one asset; a list is sorted
	 * and its parts are appended in that order, so parts "x_b" and "x_a" are written as x_a then
	 * x_b. On any failure the partial output is closed and deleted, and false is returned.
	 */
	private static boolean extractEntry(Context context, AssetManager am, String name) {
		Object files = fileSources.get(name);
		if (files == null) {
			DebugLog.doNothingFirst();
			return false;
		}
		FileOutputStream os;
		try {
			os = context.openFileOutput(name, Context.MODE_PRIVATE);
		} catch (Exception ex) {
			return false;
		}
		if (files instanceof String) {
			DebugLog.doNothingFirst();
			if (!copyAsset(am, os, (String) files)) {
				try {
					os.close();
				} catch (Exception e) {
				}
				context.deleteFile(name);
				return false;
			}
		} else {
			ArrayList<String> fileList = (ArrayList<String>) files;
			// Sorting is lexicographic and changes the list held in fileSources; the sorted order
			// sets the byte layout of the joined file.
			Collections.sort(fileList);
			for (String fileName : fileList) {
				if (!copyAsset(am, os, fileName)) {
					try {
						os.close();
					} catch (Exception e) {
					}
					context.deleteFile(name);
					return false;
				}
			}
		}
		try {
			os.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Appends assets/dic/<fileName> to os in 512-byte chunks. The input is closed by
	 * try-with-resources, while os stays open because the caller owns it. Any exception gives
	 * false, and bytes already written stay in os.
	 */
	private static boolean copyAsset(AssetManager am, FileOutputStream os, String fileName) {
		byte[] data = new byte[512];
		int size;
		try (InputStream is = am.open("dic" + File.separator + fileName)) {
			while ((size = is.read(data)) != -1) {
				os.write(data, 0, size);
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static synchronized void loadDictionaries(Context context) {
		if (IMEEnv.getInstance().useAssetDicts()) {
			AssetManager am = context.getAssets();

			// Resets the shared state so that repeated loads do not add duplicate names or index
			// entries.
			fileSources.clear();
			installedFiles.clear();
			extraList.clear();
			indexList.clear();

			// 得到当前 assets 中的词库列表，生成解压索引
			String[] pathList;
			try {
				pathList = am.list("dic");
				// An empty or failing listing returns at once, with no extraction and an empty
				// indexList.
				if (pathList.length == 0) {
					return;
				}
			} catch (Exception ex) {
				return;
			}

			// 查询当前已经安装上去的词库
			String[] fileList = context.fileList();
			for (String fileName : fileList) {
				if (fileName.endsWith("_sys") || fileName.endsWith("_user")
						|| fileName.endsWith("_hw")
						) {
					File file = context.getFileStreamPath(fileName);
					// Only regular, non-empty files count, so a zero-length file is extracted
					// again.
					if (file.isFile() && file.length() > 0) {
						installedFiles.add(fileName);
					}
				}
			}

			// 构造索引
			for (String fileName : pathList) {
				if (fileName.endsWith("_sys") || fileName.endsWith("_user")
						|| fileName.endsWith("_hw")
						) {
					// A whole-file asset maps to itself and is queued only if it is not already
					// installed.
					if (!installedFiles.contains(fileName)) {
						fileSources.put(fileName, fileName);
					}
				} else if (fileName.matches(".*_[a-z]")) {
					int pos = fileName.lastIndexOf('_');
					String prefix = fileName.substring(0, pos);
					if (installedFiles.contains(prefix)) {
						continue;
					}
					Object files = fileSources.get(prefix);
					ArrayList<String> fileList2;
					if (files != null) {
						// When a whole-file String is already mapped to this prefix, a new part
						// list replaces it, so split parts take precedence over a whole file with
						// the same name.
						if (!(files instanceof ArrayList)) {
							fileSources.remove(prefix);
							fileList2 = new ArrayList<String>();
							fileSources.put(prefix, fileList2);
						} else {
							fileList2 = (ArrayList<String>) files;
						}
					} else {
						fileList2 = new ArrayList<String>();
						fileSources.put(prefix, fileList2);
					}
					// Keeps each part name only once in its list.
					if (!fileList2.contains(fileName)) {
						fileList2.add(fileName);
					}
				}
			}

			// 解压词库
			extractAll(context, am);

			// Cleared so fileSources holds data only during a load.
			fileSources.clear();
			buildIndexes();
		} else {
			loadFromFiles();
		}
	}

	/**
	 * File mode: reads what is already in the dictionary directory, with the same suffix and
	 * non-empty checks as asset mode, and extracts nothing.
	 */
	private static void loadFromFiles() {
		installedFiles.clear();
		extraList.clear();
		indexList.clear();

		// 查询当前已经安装上去的词库
		File path = IMEEnv.getInstance().getDictDir();
		String[] fileList = path.list();
		for (String fileName : fileList) {
			if (fileName.endsWith("_sys") || fileName.endsWith("_user")
					|| fileName.endsWith("_hw")
					) {
				File file = new File(path, fileName);
				if (file.isFile() && file.length() > 0) {
					installedFiles.add(fileName);
				}
			}
		}
		buildIndexes();
	}

	/**
	 * Appends to indexList without clearing it; both callers clear it first, so each load builds
	 * it fresh.
	 */
	private static void buildIndexes() {
		
		for (int i = 0; i < sysResIds.length; i++) {
			switch (sysResIds[i]) {
			case R.raw.en_sys:
				indexList.add(0);
				break;
			case R.raw.cy_sys:
				indexList.add(1);
				break;
			default:
				break;
			}
		}

		

		for (int i = 0; i < userResIds.length; i++) {
			switch (userResIds[i]) {
			// py_user appends 1, the same index cy_sys appends above.
			case R.raw.py_user:
				indexList.add(1);
				break;
			case R.raw.en_user:
				indexList.add(0);
				break;
			}
		}
	}

}
