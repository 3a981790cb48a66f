/*
 * Wraps many recognition and verification calls behind one object that holds an API key and a
 * client-info string built at construction. Each constructor reads the app's package name, gets
 * its signature through SignatureUtil and joins them as signature;package. It then sets the static
 * UID, either from generateID or from the caller. Every public method other than generateID
 * forwards its image path, Bitmap or stroke data to a static method of one recognizer class,
 * together with the key and client info, and returns that method's String unchanged. Methods with
 * the 4Https suffix call the recognizer's 4Https counterpart; the others call the plain one.
 */
package com.gardanex;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardanex.face.FaceApi;
import com.gardanex.handapi.HandFormula;
import com.gardanex.handapi.HandLine;
import com.gardanex.handapi.HandRepeat;
import com.gardanex.handapi.HandSingle;
import com.gardanex.ocrapi.BankCardOcr;
import com.gardanex.ocrapi.BusinessLicenseOcr;
import com.gardanex.ocrapi.CardOcr;
import com.gardanex.ocrapi.DriverCardOcr;
import com.gardanex.ocrapi.FormulaOcr;
import com.gardanex.ocrapi.IdCardOcr;
import com.gardanex.ocrapi.NumberOcr;
import com.gardanex.ocrapi.PassportOcr;
import com.gardanex.ocrapi.TableOcr;
import com.gardanex.ocrapi.TextOcr;
import com.gardanex.ocrapi.VehicleCardOcr;
import com.gardanex.ocrverify.FaceIdCardOcrVerify;
import com.gardanex.ocrverify.FaceIdCardVerify;
import com.gardanex.ocrverify.IdCardOcrVerify;
import com.gardanex.utils.SignatureUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HWCloudManager {
	/**
	 * Kept so generateID can reach system services and the content resolver after construction.
	 */
	private Context context;
	/**
	 * Passed as given to every recognizer and verifier call; it is not checked or changed here.
	 */
	private String androidKey;
	/**
	 * Built once per instance as the package signature, a semicolon, then the package name, and
	 * sent with every call.
	 */
	private String clientInfo;
	/**
	 * Static, so all instances share one value; each constructor overwrites it, and the last
	 * instance built decides what it holds.
	 */
	public static String UID; 
	
	/**
	 * Builds clientInfo, logs it under the HWCloudManager tag, and only then calls generateID.
	 * generateID reads the context field, so the context assignment must stay before that call.
	 */
	public HWCloudManager(Context context,String key){
		this.context = context;
		this.androidKey = key;
		String pName = context.getPackageName();
		SignatureUtil signatureUtil = new SignatureUtil(context);
		String sign = signatureUtil.getPackageSignature(pName);
		clientInfo = sign + ";" + pName;
		Log.i("HWCloudManager", clientInfo);
		UID = generateID();
	}
	
	/**
	 * Same setup as the two-argument constructor, but UID comes from the caller, so no device
	 * identifiers are read. A null uid leaves UID null.
	 */
	public HWCloudManager(Context context,String key,String uid){
		this.context = context;
		this.androidKey = key;
		String pName = context.getPackageName();
		SignatureUtil signatureUtil = new SignatureUtil(context);
		String sign = signatureUtil.getPackageSignature(pName);
		clientInfo = sign + ";" + pName;
		Log.i("HWCloudManager", clientInfo);
		UID = uid;
	}
	
	// 由设备信息拼接后取MD5，生成大写十六进制设备标识
	public String generateID() {
		 // getDeviceId throws SecurityException without READ_PHONE_STATE (always from API 29); the
		 // IMEI then stays null.
		 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 // Starting at null means a denied getDeviceId still leaves a value to join; string
		 // concatenation writes a null IMEI as the text null.
		 String IMEI = null;
		 try { IMEI = tm.getDeviceId(); } catch (SecurityException e) { }
		 // Appends to the fixed prefix 35 one digit per Build field, the field's length mod 10.
		 // There are 13 fields, giving a 15-character string; for example, a MODEL of length 12
		 // contributes 2. Because the left operand is a String, each + appends a digit rather than
		 // adding numbers.
		 String m_szDevIDShort = "35" + 
				 (Build.BOARD.length() % 10)
				 +(Build.BRAND.length() % 10) + 
				 (Build.CPU_ABI.length() % 10) + 
				 (Build.DEVICE.length() % 10) 
				 + (Build.DISPLAY.length() % 10) + 
				 (Build.HOST.length() % 10) 
				 + (Build.ID.length() % 10) + 
				 (Build.MANUFACTURER.length() % 10) + 
				 (Build.MODEL.length() %10) + 
				 (Build.PRODUCT.length() % 10) + 
				 (Build.TAGS.length() % 10) + 
				 (Build.TYPE.length() % 10) + 
				 (Build.USER.length() % 10) ;
		// ANDROID_ID from secure settings; like the other parts, a null here enters the joined
		// string as the text null.
		String androidid=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);    
		WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo=wifiManager.getConnectionInfo();  
		// Taken from the current Wi-Fi connection info, so the value depends on what the platform
		// reports for that connection.
		String macAddress =wifiinfo.getMacAddress(); 
		// A device without Bluetooth has no default adapter.
		BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
		String blueAddress = blueAdapter == null ? null : blueAdapter.getAddress();
		// Joins the five parts in a fixed order before hashing. Changing the order, or adding or
		// dropping a part, changes the ID produced for every device.
		String all = IMEI + m_szDevIDShort + androidid + macAddress+ blueAddress;
		MessageDigest messageDigest = null;  
		try {  
			// MD5 is requested by name; a successful digest from it is 16 bytes long.
			messageDigest = MessageDigest.getInstance("MD5");  
		}catch (NoSuchAlgorithmException e) {   
				e.printStackTrace();   
		}  
		messageDigest.update(all.getBytes(), 0, all.length());  
		// digest finishes the hash and returns the 16 result bytes.
		byte[] bytes = messageDigest.digest();  
		String theid = new String();  
		// Each byte is masked to 0..255 and written as two hex digits, with a leading 0 when the
		// value is 15 or less. For example, byte -1 gives 255 and then ff, and byte 10 gives 0a.
		// Sixteen bytes therefore give a 32-character string.
		for(int i=0;i<bytes.length;i++) {         
			int c=bytes[i]&0xFF;         
			if(c<=15) {            
				theid+="0";         
			}           
			theid+=Integer.toHexString(c);     
		} 
		// Integer.toHexString yields lowercase, so upper-casing makes the result uppercase hex;
		// for example, 0aff becomes 0AFF.
		return theid.toUpperCase();
	}

	 /**
	  * The ID card picture is the first argument and the face picture the second; the Bitmap
	  * overload below keeps the same order.
	  */
	 public String faceIdCardVerifyLanguage(String idCardPicPath, String facePicPath) {
	 return FaceIdCardVerify.verify(idCardPicPath, facePicPath, androidKey, clientInfo);
	 }

	 public String faceIdCardVerifyLanguage(Bitmap idCardPicBitmap, Bitmap facePicBitmap) {
	 return FaceIdCardVerify.verify(idCardPicBitmap, facePicBitmap, androidKey, clientInfo);
	 }

	 /**
	  * Same arguments as faceIdCardVerifyLanguage, but routed to FaceIdCardVerify.verify4Https.
	  */
	 public String faceIdCardVerifyLanguage4Https(String idCardPicPath, String facePicPath) {
	 return FaceIdCardVerify.verify4Https(idCardPicPath, facePicPath, androidKey, clientInfo);
	 }

	 public String faceIdCardVerifyLanguage4Https(Bitmap idCardPicBitmap, Bitmap facePicBitmap) {
	 return FaceIdCardVerify.verify4Https(idCardPicBitmap, facePicBitmap, androidKey, clientInfo);
	 }

	 /**
	  * Single-image check through IdCardOcrVerify; no face picture is involved, unlike the methods
	  * above and below.
	  */
	 public String idCardOcrVerifyLanguage(String idCardPicPath) {
	 return IdCardOcrVerify.verify(idCardPicPath, androidKey, clientInfo);
	 }

	 public String idCardOcrVerifyLanguage(Bitmap idCardPicBitmap) {
	 return IdCardOcrVerify.verify(idCardPicBitmap, androidKey, clientInfo);
	 }

	 public String idCardOcrVerifyLanguage4Https(String idCardPicPath) {
	 return IdCardOcrVerify.verify4Https(idCardPicPath, androidKey, clientInfo);
	 }

	 public String idCardOcrVerifyLanguage4Https(Bitmap idCardPicBitmap) {
	 return IdCardOcrVerify.verify4Https(idCardPicBitmap, androidKey, clientInfo);
	 }

	 /**
	  * Same two-picture shape as faceIdCardVerifyLanguage, but routed to FaceIdCardOcrVerify.
	  */
	 public String faceIdCardOcrVerifyLanguage(String idCardPicPath, String facePicPath) {
	 return FaceIdCardOcrVerify.verify(idCardPicPath, facePicPath, androidKey, clientInfo);
	 }

	 public String faceIdCardOcrVerifyLanguage(Bitmap idCardPicBitmap, Bitmap facePicBitmap) {
	 return FaceIdCardOcrVerify.verify(idCardPicBitmap, facePicBitmap, androidKey, clientInfo);
	 }

	 public String faceIdCardOcrVerifyLanguage4Https(String idCardPicPath, String facePicPath) {
	 return FaceIdCardOcrVerify.verify4Https(idCardPicPath, facePicPath, androidKey, clientInfo);
	 }

	 public String faceIdCardOcrVerifyLanguage4Https(Bitmap idCardPicBitmap, Bitmap facePicBitmap) {
	 return FaceIdCardOcrVerify.verify4Https(idCardPicBitmap, facePicBitmap, androidKey, clientInfo);
	 }

	/**
	 * 人脸比对
	 *@param file1 第一张人脸图片路径或者bitmap
	 *@param file2 第二张人脸图片路径或者bitmap
	 */

	 public String face2FaceLanguage(String file1,String file2){
	 // Despite the Javadoc naming both forms, this overload takes two paths; the next takes two
	 // Bitmaps. Both go to FaceApi.compareFaces.
	 return FaceApi.compareFaces(file1,file2,androidKey,clientInfo);
	 }

	 public String face2FaceLanguage(Bitmap file1, Bitmap file2){
	 return FaceApi.compareFaces(file1,file2,androidKey,clientInfo);
	 }
	
	/**
	 * 人脸比对 https
	 */
	public String face2FaceLanguage4Https(String file1,String file2){
		// Path and Bitmap forms both go to FaceApi.compareFaces4Https with the two images in the
		// order given.
		return FaceApi.compareFaces4Https(file1,file2,androidKey,clientInfo);
	}
	
	public String face2FaceLanguage4Https(Bitmap file1, Bitmap file2){
		return FaceApi.compareFaces4Https(file1,file2,androidKey,clientInfo);
	}

	/**
	 * 车辆证
	 * @param path
	 */
	public String vehicleCardLanguage4Https(String path){
		// From here through formulaOCRLanguage4Https, each recognizer gets a path overload and a
		// Bitmap overload that call its recognize4Https.
		return VehicleCardOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 * 车辆证
	 * @param bitmap
	 */
	public String vehicleCardLanguage4Https(Bitmap bitmap){
		return VehicleCardOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}

	/**
	 * 身份证
	 * @param path
	 */
	public String idCardLanguage4Https(String path){
		return IdCardOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 * 身份证
	 * @param bitmap
	 */
	public String idCardLanguage4Https(Bitmap bitmap){
		return IdCardOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}
	
	/**
	 * 文字
	 * @param path 识别文字类型，path文件路径
	 */
	public String textLanguage4Https(String type,String path){
		// type is forwarded as the first argument ahead of the image and is not checked here.
		return TextOcr.recognize4Https(type,path, androidKey,clientInfo);
	}
	
	/**
	 * 文字
	 * @param bitmap 识别文字类型，bitmap文件bitmap
	 */
	public String textLanguage4Https(String type,Bitmap bitmap){
		return TextOcr.recognize4Https(type,bitmap, androidKey,clientInfo);
	}
	
	/**
	 *  驾驶证
	 * @param path
	 */
	public String driverCardLanguage4Https(String path){
		return DriverCardOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 *  驾驶证
	 * @param bitmap
	 */
	public String driverCardLanguage4Https(Bitmap bitmap){
		return DriverCardOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}
	
	/**
	 * 银行卡
	 * @param path
	 */
	public String bankCardLanguage4Https(String path){
		return BankCardOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 * 银行卡
	 * @param bitmap
	 */
	public String bankCardLanguage4Https(Bitmap bitmap){
		return BankCardOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}
	
	
	/**
	 * 营业执照识别
	 * @param path
	 */
	public String businessLicenseLanguage4Https(String path){
		return BusinessLicenseOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 * 营业执照识别
	 * @param bitmap
	 */
	public String businessLicenseLanguage4Https(Bitmap bitmap){
		return BusinessLicenseOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}
	
	/**
	 * 纯数字识别
	 * @param path
	 */
	public String numberRecg4Https(String path){
		return NumberOcr.recognize4Https(path, androidKey,clientInfo);
	}
	
	/**
	 * 纯数字识别
	 * @param bitmap
	 */
	public String numberRecg4Https(Bitmap bitmap){
		return NumberOcr.recognize4Https(bitmap, androidKey,clientInfo);
	}
	
	/**
	 * 卡片识别
	 * @param path
	 */
	public String cardLanguage4Https(String type,String path){
		// As with text recognition, type is forwarded unchecked ahead of the image to
		// CardOcr.recognize4Https.
		return CardOcr.recognize4Https(type, path, androidKey, clientInfo);
	}
	
	/**
	 * 卡片识别
	 * @param bitmap
	 */
	public String cardLanguage4Https(String type,Bitmap bitmap){
		return CardOcr.recognize4Https(type, bitmap, androidKey, clientInfo);
	}
		
	
	/**
	 * 表格
	 * @param path
	 */
	public String tableLanguage4Https(String type,String path){
		// type goes first to TableOcr.recognize4Https, followed by the path.
		return TableOcr.recognize4Https(type, path, androidKey, clientInfo);
	}
	
	/**
	 * 表格
	 * @param bitmap
	 */
	public String tableLanguage4Https(String type,Bitmap bitmap){
		return TableOcr.recognize4Https(type, bitmap,androidKey, clientInfo);
	}
	
	/**
	 * 护照
	 * @param path
	 */
	public String passportLanguage4Https(String path){
		return PassportOcr.recognize4Https(path, androidKey, clientInfo);
	}
	
	/**
	 * 护照
	 * @param bitmap
	 */
	public String passportLanguage4Https(Bitmap bitmap){
		return PassportOcr.recognize4Https(bitmap, androidKey, clientInfo);
	}
	
	/**
	 * 数学公式识别
	 * @param path
	 */
	public String formulaOCRLanguage4Https(String path){
		return FormulaOcr.recognize4Https(path, androidKey, clientInfo);
	}
	
	/**
	 * 数学公式识别
	 * @param bitmap
	 */
	public String formulaOCRLanguage4Https(Bitmap bitmap){
		return FormulaOcr.recognize4Https(bitmap, androidKey, clientInfo);
	}
	
	/**
	 * 行迹识别接口
	 * @param type 识别类型
	 * @param handLineData
	 */
	public String handLineLanguage4Https(String type,String handLineData){
		// Stroke methods take their data as a String rather than an image; type is forwarded
		// before the data.
		return HandLine.recognize4Https( type,handLineData, androidKey, clientInfo);
	}
	
	/**
	 * 重复笔迹识别接口
	 * @param type 识别类型
	 * @param handLineData
	 */
	public String handRepeatLanguage4Https(String type,String handLineData){
		// Same argument shape as handLineLanguage4Https, routed to HandRepeat.recognize4Https
		// instead.
		return HandRepeat.recognize4Https(type,handLineData, androidKey, clientInfo);
	}
	
	/**
	 * 单字识别接口
	 */
	public String handSingleLanguage4Https(String type,String lang, String handSingleData) {
		// lang sits between type and the data, the order in which HandSingle.recognize4Https
		// receives them.
		return HandSingle.recognize4Https(type,lang,handSingleData, androidKey, clientInfo);
	}
	
	/**
	 * 手写公式识别接口
	 */
	public String formulaLanguage4Https(String formulaData) {
		// Takes only the formula data and sends it to HandFormula. formulaOCRLanguage4Https, by
		// contrast, sends an image to FormulaOcr.
		return HandFormula.recognize4Https(formulaData, androidKey, clientInfo);
	}
	
	//描边银行卡
	public String bankCardCropLanguage4Https(Bitmap bitmap){
		// Crop methods: bank card, ID card, driver card and vehicle card each get four, a Bitmap
		// and a path form for both recognizeCrop4Https and recognizeCrop.
		return BankCardOcr.recognizeCrop4Https(bitmap, androidKey, clientInfo);
	}

	// 描边银行卡
	public String bankCardCropLanguage4Https(String path){
		return BankCardOcr.recognizeCrop4Https(path, androidKey, clientInfo);
	}

	// 描边银行卡
	public String bankCardCropLanguage(Bitmap bitmap){
		// Plain crop form for bank cards, calling BankCardOcr.recognizeCrop instead of
		// recognizeCrop4Https.
		return BankCardOcr.recognizeCrop(bitmap, androidKey, clientInfo);
	}

	// 描边银行卡
	public String bankCardCropLanguage(String path){
		return BankCardOcr.recognizeCrop(path, androidKey, clientInfo);
	}

	// 描边身份证
	public String idCardCropLanguage4Https(Bitmap bitmap){
		// ID card crop methods follow the same four-way pattern through IdCardOcr.
		return IdCardOcr.recognizeCrop4Https(bitmap, androidKey, clientInfo);
	}

	// 描边身份证
	public String idCardCropLanguage4Https(String path){
		return IdCardOcr.recognizeCrop4Https(path, androidKey, clientInfo);
	}

	// 描边身份证
	public String idCardCropLanguage(Bitmap bitmap){
		return IdCardOcr.recognizeCrop(bitmap, androidKey, clientInfo);
	}

	// 描边身份证
	public String idCardCropLanguage(String path){
		return IdCardOcr.recognizeCrop(path, androidKey, clientInfo);
	}

	// 描边驾驶证
	public String driverCardCropLanguage4Https(Bitmap bitmap){
		// Driver card crop methods, same pattern through DriverCardOcr.
		return DriverCardOcr.recognizeCrop4Https(bitmap, androidKey, clientInfo);
	}

	// 描边驾驶证
	public String driverCardCropLanguage4Https(String path){
		return DriverCardOcr.recognizeCrop4Https(path, androidKey, clientInfo);
	}

	// 描边驾驶证
	public String driverCardCropLanguage(Bitmap bitmap){
		return DriverCardOcr.recognizeCrop(bitmap, androidKey, clientInfo);
	}

	// 描边驾驶证
	public String driverCardCropLanguage(String path){
		return DriverCardOcr.recognizeCrop(path, androidKey, clientInfo);
	}

	// 描边车辆证
	public String vehicleCardCropLanguage4Https(Bitmap bitmap){
		// Vehicle card crop methods, same pattern through VehicleCardOcr.
		return VehicleCardOcr.recognizeCrop4Https(bitmap, androidKey, clientInfo);
	}

	// 描边车辆证
	public String vehicleCardCropLanguage4Https(String path){
		return VehicleCardOcr.recognizeCrop4Https(path, androidKey, clientInfo);
	}

	// 描边车辆证
	public String vehicleCardCropLanguage(Bitmap bitmap){
		return VehicleCardOcr.recognizeCrop(bitmap, androidKey, clientInfo);
	}

	// 描边车辆证
	public String vehicleCardCropLanguage(String path){
		return VehicleCardOcr.recognizeCrop(path, androidKey, clientInfo);
	}
	
	// 人脸识别年龄
	public String faceAgeLanguage(Bitmap bitmap){
		// Age detection in Bitmap and path forms through FaceApi.detectAge, with 4Https forms
		// below calling detectAge4Https.
		return FaceApi.detectAge(bitmap, androidKey, clientInfo);
	}

	// 人脸识别年龄
	public String faceAgeLanguage(String path){
		return FaceApi.detectAge(path, androidKey, clientInfo);
	}

	// 人脸识别年龄 https
	public String faceAgeLanguage4Https(Bitmap bitmap){
		return FaceApi.detectAge4Https(bitmap, androidKey, clientInfo);
	}

	// 人脸识别年龄 https
	public String faceAgeLanguage4Https(String path){
		return FaceApi.detectAge4Https(path, androidKey, clientInfo);
	}

	// 人脸识别KPL
	public String faceKplLanguage(Bitmap bitmap){
		// Same four-way pattern as age detection, routed to FaceApi.detectKpl and detectKpl4Https.
		return FaceApi.detectKpl(bitmap, androidKey, clientInfo);
	}

	// 人脸识别KPL
	public String faceKplLanguage(String path){
		return FaceApi.detectKpl(path, androidKey, clientInfo);
	}

	// 人脸识别KPL https
	public String faceKplLanguage4Https(Bitmap bitmap){
		return FaceApi.detectKpl4Https(bitmap, androidKey, clientInfo);
	}

	// 人脸识别KPL https
	public String faceKplLanguage4Https(String path){
		return FaceApi.detectKpl4Https(path, androidKey, clientInfo);
	}

	// 人证合一（图片地址）
	public String face2IdCardLanguage(String filePortrait,String fileId){
		// The portrait goes first and the ID picture second, as FaceApi.compareFaceToIdCard
		// receives them; all four overloads keep this order.
		return FaceApi.compareFaceToIdCard(filePortrait,fileId,androidKey, clientInfo);
	}

	// 人证合一（二进制）
	public String face2IdCardLanguage(Bitmap filePortrait, Bitmap fileId){
		return FaceApi.compareFaceToIdCard(filePortrait,fileId,androidKey, clientInfo);
	}

	// 人证合一（图片地址）
	public String face2IdCardLanguage4Https(String filePortrait,String fileId){
		return FaceApi.compareFaceToIdCard4Https(filePortrait,fileId,androidKey, clientInfo);
	}

	// 人证合一（二进制）
	public String face2IdCardLanguage4Https(Bitmap filePortrait, Bitmap fileId){
		return FaceApi.compareFaceToIdCard4Https(filePortrait,fileId,androidKey, clientInfo);
	}

	/*
	*
	*  支持bitmap，图片路径
	* tableLanguage：表格识别
	* passportLanguage：护照
	*/

	public String cardLanguage(String type,Bitmap bitmap){
		// Plain counterparts of the card, table and passport methods above; each calls recognize
		// instead of recognize4Https with the same arguments.
		return CardOcr.recognize(type, bitmap, androidKey, clientInfo);
	}

	public String cardLanguage(String type,String path){
		return CardOcr.recognize(type, path, androidKey, clientInfo);
	}

	public String tableLanguage(String type,Bitmap bitmap){
		return TableOcr.recognize(type, bitmap, androidKey, clientInfo);
	}

	public String tableLanguage(String type,String path){
		return TableOcr.recognize(type, path, androidKey, clientInfo);
	}

	public String passportLanguage(Bitmap bitmap){
		return PassportOcr.recognize(bitmap, androidKey, clientInfo);
	}

	public String passportLanguage(String path){
		return PassportOcr.recognize(path, androidKey, clientInfo);
	}

	/*
	*
	* 文本识别
	*
	*/
	public String textLanguage(String type,Bitmap bitmap){
		// Plain text recognition; type is forwarded first, ahead of the Bitmap, to
		// TextOcr.recognize.
		return TextOcr.recognize(type, bitmap, androidKey, clientInfo);
	}

	/**
	 * Plain number recognition through NumberOcr.recognize, in path and Bitmap forms.
	 */
	public String numberRecg(String path){
		return NumberOcr.recognize(path, androidKey, clientInfo);
	}

	public String numberRecg(Bitmap bitmap){
		return NumberOcr.recognize(bitmap, androidKey, clientInfo);
	}

	public String textLanguage(String type,String path){
		return TextOcr.recognize(type,path, androidKey, clientInfo);
	}
	
	/**
	 * The following methods mirror the 4Https ID card, bank card, business license, driver card
	 * and vehicle card methods one for one, calling recognize.
	 */
	public String idCardLanguage(String path){
		return IdCardOcr.recognize(path, androidKey,clientInfo);
	}

	public String idCardLanguage(Bitmap bitmap){
		return IdCardOcr.recognize(bitmap, androidKey,clientInfo);
	}
	
	public String bankCardLanguage(String path){
		return BankCardOcr.recognize(path, androidKey,clientInfo);
	}
	
	public String bankCardLanguage(Bitmap bitmap){
		return BankCardOcr.recognize(bitmap, androidKey,clientInfo);
	}
	
	public String businessLicenseLanguage(String path){
		return BusinessLicenseOcr.recognize(path, androidKey,clientInfo);
	}
	
	public String businessLicenseLanguage(Bitmap bitmap){
		return BusinessLicenseOcr.recognize(bitmap, androidKey,clientInfo);
	}
	
	public String driverCardLanguage(String path){
		return DriverCardOcr.recognize(path, androidKey,clientInfo);
	}
	
	public String driverCardLanguage(Bitmap bitmap){
		return DriverCardOcr.recognize(bitmap, androidKey,clientInfo);
	}
	
	public String vehicleCardLanguage(String path){
		return VehicleCardOcr.recognize(path, androidKey,clientInfo);
	}
	
	public String vehicleCardLanguage(Bitmap bitmap){
		return VehicleCardOcr.recognize(bitmap, androidKey,clientInfo);
	}
	
	// 手写公式识别
	public String formulaLanguage(String path){
		// The single String argument goes unchanged to HandFormula.recognize as its first
		// parameter.
		return HandFormula.recognize(path, androidKey,clientInfo);
	}

	/**
	 * Plain stroke counterparts of the 4Https methods, keeping their argument order.
	 */
	public String handSingleLanguage(String type, String lang, String handSingleData) {
		return HandSingle.recognize(type,lang,handSingleData, androidKey, clientInfo);
	}

	public String handLineLanguage(String type, String handLineData) {
		return HandLine.recognize( type,handLineData, androidKey, clientInfo);
	}

	public String handRepeatLanguage(String type, String handLineData) {
		return HandRepeat.recognize(type, handLineData, androidKey, clientInfo);
	}

	public String handLineLanguage4HttpsPrivate(String lang, String type, String handLineData,
												String version, String result) {
		// Here lang comes first, before type, unlike handLineLanguage4Https. version and result
		// follow the data and are forwarded as given.
		return HandLine.recognizePrivate4Https(lang, type, handLineData, version, result, androidKey, clientInfo);
	}

	public String handLineLanguagePrivate(String lang, String type, String handLineData,
										  String version, String result) {
		// Plain counterpart that passes the same seven arguments, in the same order, to
		// HandLine.recognizePrivate.
		return HandLine.recognizePrivate(lang, type, handLineData, version, result, androidKey, clientInfo);
	}

	// 数学公式识别（二进制，path）
	public String formulaOCRLanguage(String path){
		// Image formula recognition through FormulaOcr.recognize; the Bitmap overload follows, and
		// the 4Https pair sits above.
		return FormulaOcr.recognize(path, androidKey, clientInfo);
	}

	// 数学公式识别（二进制，bitmap）
	public String formulaOCRLanguage(Bitmap bitmap){
		return FormulaOcr.recognize(bitmap, androidKey, clientInfo);
	}

}
