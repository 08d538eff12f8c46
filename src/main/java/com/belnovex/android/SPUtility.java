/*
 * Keeps a single preferences wrapper and a per-device XML file of app entries on external storage.
 * The file has one root element holding one element per package, named after the package. Each
 * package element holds APP elements keyed by a "key" attribute, with IDX, TOKEN, MODEL, OS and
 * SDK children. saveAppEntry creates or updates an entry, readAppEntry and hasAppEntry look one
 * up, and removeAppEntry deletes one. All of them parse the file through parseXmlDocument, edit
 * the DOM, and write the whole tree back with writeDocument. The xmlFile field must first be set
 * by initStorage or getXmlFile, because parseXmlDocument and removeAppEntry read it directly. A
 * few static helpers for time zone, dates, country codes and tag decoding sit alongside.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * SharePreference 관련 유틸함수 모음
 * @category Data Utility
 */
public class SPUtility {

	/**
	 * Created on the first getInstance call and reused after that; the preferences object bound
	 * then is used for the life of the process.
	 */
	private static SPUtility instance;
	private SharedPreferences preferences;
	/**
	 * Set only by initStorage or getXmlFile; until one of them runs it is null, and
	 * parseXmlDocument then ends in its Throwable catch and returns null.
	 */
	private File xmlFile ;

	/**
	 * Computed once when the class loads, so the path reflects the external storage directory at
	 * that moment; it ends with a slash so xmlPath can be appended directly.
	 */
	private static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.BelnoVex/";
	private static final String xmlPath = storageDir + "belnoVex.xml";

	/**
	 * Private so instances come only from getInstance; it binds the default SharedPreferences of
	 * the given context.
	 */
	private SPUtility(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * 시간대 오프셋 구하기 (분 단위)
	 */
	protected static int getTimezoneOffsetMinutes() {
		// Passing the current time to getOffset means daylight saving is included. For example, a
		// zone nine hours ahead gives 32,400,000 ms / 60,000 = 540, and a zone five hours behind
		// gives -300.
		TimeZone timezone = TimeZone.getDefault();

		return (timezone.getOffset(GregorianCalendar.getInstance( timezone ).getTimeInMillis()))/ (60 * 1000);
	}

	/**
	 * SPUtility 인스턴스 접근
	 * @param context is context you want to use SharedPreferences.
	 * @return SPUtility instance.
	 */
	protected static SPUtility getInstance(Context context) {

		// Only the first caller's context is used; contexts passed on later calls are ignored once
		// the instance exists.
		if (instance == null)
			instance = new SPUtility(context);

		return instance;
	}

	/**
	 * API 숫자 String으로 반환
	 * @param sdk_Int 조회하고자 하는 단말 SDK_INT 숫자를 입력합니다.  
	 * @return string version name
	 * 
	 * @see Build.VERSION
	 */
	private String getAndroidVersionName(int sdk_Int) {
		String OS_NAME;
		// Matches exact API levels only, so anything below ICE_CREAM_SANDWICH or above O falls
		// through to "unknown".
		if (sdk_Int == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			OS_NAME = "ICE_CREAM_SANDWICH";
		} else if (sdk_Int == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			OS_NAME = "ICE_CREAM_SANDWICH_MR1";
		} else if (sdk_Int == Build.VERSION_CODES.JELLY_BEAN) {
			OS_NAME = "JELLY_BEAN";
		} else if (sdk_Int == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			OS_NAME = "JELLY_BEAN_MR1";
		} else if (sdk_Int == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			OS_NAME = "JELLY_BEAN_MR2";
		} else if (sdk_Int == Build.VERSION_CODES.KITKAT) {
			OS_NAME = "KITKAT";
		} else if (sdk_Int == Build.VERSION_CODES.LOLLIPOP) {
			OS_NAME = "LOLLIPOP";
		} else if (sdk_Int == Build.VERSION_CODES.LOLLIPOP_MR1) {
			OS_NAME = "LOLLIPOP_MR1";
		} else if (sdk_Int == Build.VERSION_CODES.M) {
			OS_NAME = "MARSHMALLOW";
		} else if (sdk_Int == Build.VERSION_CODES.N) {
			OS_NAME = "NOUGAT";
		} else if (sdk_Int == Build.VERSION_CODES.N_MR1) {
			OS_NAME = "NOUGAT_MR1";
		} else if (sdk_Int == Build.VERSION_CODES.O) {
			OS_NAME = "OREO";
		} else {
			OS_NAME = "unknown";
		}
		return OS_NAME;
	}

	/**
	 * 태그 디코딩
	 * 
	 * 변환 태그: <br>, <bs>, <quat> 
	 * 
	 */
	protected static String decodeTags(String data) {

		// Each tag is replaced on its own pass, for example "a<br>b<quat>" becomes "a", newline,
		// "b", quote. None of the replacement characters can form a new tag, so the order of the
		// passes does not change the result. A null argument throws NullPointerException.
		data = data.replace("<br>", "\n");
		data = data.replace("<bs>", "\\");
		data = data.replace("<quat>", "\"");

		return data;
	}

	/** 
	 * 데이터 변형하기
	 *  SimpleDateFormat 예제에서 데이터 형식은 대소문자 구분합니다. 
	 * 
	 * @param from from type
	 * @param to convert type
	 * @param source will be converted data
	 * 
	 * @return converted date data
	 */
	protected static String reformatDate(String from, String to, String source) {

		Date date;
		String retFormat = "";

		try {
			date = new SimpleDateFormat(from).parse(source);
			retFormat = new SimpleDateFormat(to).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return retFormat;
	}

	/**
	 * 국가 코드 조회
	 */
	protected static int getCountryCode() {
		// Stays -1 when the locale has no country (length 0), when its length is neither 2 nor 3,
		// when no entry matches, or when the table lookup throws.
		int cd = -1 ;
		try {
			String country = Locale.getDefault().getCountry();
			JSONArray obj = BelnoVexCountryCode.getCountryCodes();
			JSONObject jobj;

			// Two-letter countries are compared with the cd_2 field and three-letter ones with
			// cd_3. The loop keeps going after a match, so if several entries match, the last one
			// wins.
			if (country.trim().length() == 2) {
				for (int i = 0; i < obj.length(); i++) {
					jobj = (JSONObject) obj.get(i);
					String value = jobj.optString("cd_2");

					if (country.trim().equals(value)) {
						cd = jobj.optInt("cd_num");
					}
				}
			} else if (country.trim().length() == 3) {
				for (int i = 0; i < obj.length(); i++) {
					jobj = (JSONObject) obj.get(i);
					String value = jobj.optString("cd_3");
					if (country.trim().equals(value)) {
						cd = jobj.optInt("cd_num");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return cd;
	}

	/**
	 * xml 에서 데이터 읽어오기
	 */
	protected String readAppEntry(Context context, String appKey , String tagName , int option) {

		// The package name is used as the element name for this app's section of the shared file.
		String packageTag = getPackageTag(context);
		String returnVal = "";

		Document mDocument = parseXmlDocument();
		// Returns "" when the file is empty, cannot be parsed, or xmlFile is unset.
		if( mDocument == null )return "";

		try {
			NodeList rootNodes = mDocument.getElementsByTagName(packageTag);
			Node nRootNode = rootNodes.item(0);

			// "PACKAGE" is a special tag name: it returns the package element's own name when that
			// element exists, otherwise "". No APP lookup is done.
			if( tagName.equals("PACKAGE")) {
				if( nRootNode != null )
					returnVal = nRootNode.getNodeName();
			}


			else if( nRootNode!= null && packageTag.equals(nRootNode.getNodeName())) {
				NodeList rootNodesList = nRootNode.getChildNodes();

				for(int count= 0; count < rootNodesList.getLength() ; count++) {
					Node nAPPNode = rootNodesList.item(count);


					if ("APP".equals(nAPPNode.getNodeName())){

						// Option 3 is an existence probe that returns appKey itself when a
						// matching APP exists. Option 4 returns the text of the child named
						// tagName under the APP whose key equals appKey. Any other option leaves
						// the result as "".
						if( option == 3 ){
							// An APP element without a "key" attribute makes getNamedItem return
							// null. The resulting NullPointerException is caught below, and
							// whatever was found so far is returned.
							if (nAPPNode.getAttributes() != null && appKey.equals(nAPPNode.getAttributes().getNamedItem("key").getNodeValue())) {
								return nAPPNode.getAttributes().getNamedItem("key").getNodeValue();
							}
						}

						else{
							NodeList nAttrChildList = nAPPNode.getChildNodes();

							for(int cAttr = 0; cAttr < nAttrChildList.getLength(); cAttr++){
								Node nAttrNode = nAttrChildList.item(cAttr);
								// Whitespace text nodes between elements are also children; their
								// node names never equal a real tag name, so they are skipped by
								// the next check.
								if(nAttrNode.getTextContent() != null){
									if( tagName.equals(nAttrNode.getNodeName()) ){
										if(option == 4 ) if(appKey.equals( nAPPNode.getAttributes().getNamedItem("key").getNodeValue() )) {
											returnVal = nAttrNode.getTextContent();
											// This break only leaves the inner loop. The outer
											// loop keeps scanning, so a later APP with the same
											// key would overwrite the result.
											break;
										}
									}
								}
							}
						}
					}
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return returnVal;

	}


	/**
	 * xml 에서 삭제 처리
	 */
	protected void removeAppEntry(Context context, String appKey ) {

		// Works on the field xmlFile, so initStorage or getXmlFile must have run before this is
		// called.
		String packageTag = getPackageTag(context);


		Document mDocument = parseXmlDocument();
		if( mDocument == null )return;

		try {
			NodeList rootNodes = mDocument.getElementsByTagName(packageTag);
			Node nRootNode = rootNodes.item(0);

			if( nRootNode!= null  && packageTag.equals(nRootNode.getNodeName())) {
				NodeList rootNodesList = nRootNode.getChildNodes();

				for(int count= 0; count < rootNodesList.getLength() ; count++) {
					Node nAPPNode = rootNodesList.item(count);

					if ("APP".equals(nAPPNode.getNodeName())){
						if (nAPPNode.getAttributes() != null ) {
							if(appKey.equals(nAPPNode.getAttributes().getNamedItem("key").getNodeValue())) {
								Node parentNode = nAPPNode.getParentNode();
								// Only the first APP with a matching key is removed. The document
								// is written back and the method returns at once, so duplicates
								// that follow stay in the file.
								parentNode.removeChild(nAPPNode);   
								writeDocument(mDocument, xmlFile);
								return;
							}
						}
					}
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * xml 에 데이터 저장
	 */
	protected void saveAppEntry(Context context, String appKey ,String pushIdx , String pushToken) {

			try {

				String packageTag = getPackageTag(context);
				String model  = getDeviceModel();
				String os  = getOsVersion();
				String osRelease = getOsRelease();
				// Calling getXmlFile also sets the field, which parseXmlDocument on the next line
				// depends on.
				File xmlFile = getXmlFile();

				// A missing, empty or unparsable file is rebuilt from scratch with only this one
				// entry, which discards anything it held before.
				if (! xmlFile.isFile() || parseXmlDocument() == null) {
					// Returns false without error when the file already exists. The
					// FileOutputStream below truncates it anyway. It throws IOException when the
					// storage directory is missing, which is caught at the end.
					xmlFile.createNewFile();

					XmlSerializer xmlSerial = Xml.newSerializer();
					StringWriter strWriter = new StringWriter();
					xmlSerial.setOutput(strWriter);
					xmlSerial.startDocument(null, true);
					// indent output
					xmlSerial.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

					xmlSerial.startTag(null, "belnovex");

					xmlSerial.startTag(null, packageTag);

					xmlSerial.startTag(null, "APP");
					xmlSerial.attribute("", "key" , appKey );

					xmlSerial.startTag(null, "IDX");
					xmlSerial.text(pushIdx);
					xmlSerial.endTag(null, "IDX");

					xmlSerial.startTag(null, "TOKEN");
					xmlSerial.text(pushToken);
					xmlSerial.endTag(null, "TOKEN");

					xmlSerial.startTag(null, "MODEL");
					xmlSerial.text(model);
					xmlSerial.endTag(null, "MODEL");

					xmlSerial.startTag(null, "OS");
					xmlSerial.text(os);
					xmlSerial.endTag(null, "OS");

					xmlSerial.startTag(null, "SDK");
					xmlSerial.text(osRelease);
					xmlSerial.endTag(null, "SDK");

					xmlSerial.endTag(null, "APP");
					xmlSerial.endTag(null, packageTag);
					xmlSerial.endTag(null, "belnovex");
					xmlSerial.endDocument();

					xmlSerial.flush();

					String dataWrite = strWriter.toString();
					// Writes the serialized text as the whole file, with the bytes taken in the
					// platform default charset.
					FileOutputStream stream = new FileOutputStream(xmlFile);
					try {
						stream.write(dataWrite.getBytes());
					} finally {
						stream.close();
					}

				} else {

					Document mDocument = parseXmlDocument();

					// Reached only when the file parsed. The first element named after the package
					// decides which branch runs.
					NodeList rootNodes = mDocument.getElementsByTagName(packageTag);
					Node nRootNode = rootNodes.item(0);
					NodeList rootNodesList;
					if( nRootNode!= null  && packageTag.equals(nRootNode.getNodeName())) {


						rootNodesList = nRootNode.getChildNodes();

						// Only a package element with no children at all, not even whitespace,
						// lands here. A pretty-printed file has whitespace text nodes, so it goes
						// to the else branch, which also appends a new APP when no key matches.
						if(rootNodesList.getLength() == 0 ) {

							NodeList root = mDocument.getDocumentElement().getElementsByTagName(packageTag);

							Element nAppNode = mDocument.createElement("APP");
							nAppNode.setAttribute("key", appKey);

							Element nIdxNode = mDocument.createElement("IDX");
							Text textNode = mDocument.createTextNode(pushIdx);

							nIdxNode.appendChild(textNode);
							Element nTokenNode = mDocument.createElement("TOKEN");
							Text textNode1 = mDocument.createTextNode(pushToken);
							nTokenNode.appendChild(textNode1);

							Element nAttr3Node = mDocument.createElement("MODEL");
							Text textNode3 = mDocument.createTextNode(model);
							nAttr3Node.appendChild(textNode3);

							Element nAttr4Node = mDocument.createElement("OS");
							Text textNode4 = mDocument.createTextNode(os);
							nAttr4Node.appendChild(textNode4);

							Element nAttr5Node = mDocument.createElement("SDK");
							Text textNode5 = mDocument.createTextNode(osRelease);
							nAttr5Node.appendChild(textNode5);

							nAppNode.appendChild(nIdxNode);
							nAppNode.appendChild(nTokenNode);
							nAppNode.appendChild(nAttr3Node);
							nAppNode.appendChild(nAttr4Node);
							nAppNode.appendChild(nAttr5Node);

							Node nPackageNode= root.item(0);
							nPackageNode.appendChild(nAppNode);

						}				     
						else{
							for(int count= 0; count < rootNodesList.getLength() ; count++) {
								Node nAPPNode = rootNodesList.item(count);

								// the APP node whose key is appKey is updated
								if( nAPPNode.getNodeName().equals("APP") && hasAppEntry(packageTag, appKey, xmlFile, mDocument)
										&& appKey.equals(nAPPNode.getAttributes().getNamedItem("key").getNodeValue())) {
									NodeList rootAPPList = nAPPNode.getChildNodes();						
									for( int countNode = 0; countNode <  rootAPPList.getLength() ;  countNode++) {
										Node nEntryNode = rootAPPList.item(countNode);

										String entryKey = nAPPNode.getAttributes().getNamedItem("key").getNodeValue();

										if(!entryKey.equals(appKey)){
											break;
										}

										if("IDX".equals(nEntryNode.getNodeName())) {
											nEntryNode.setTextContent(pushIdx);
										}

										else if ("TOKEN".equals(nEntryNode.getNodeName())){
											nEntryNode.setTextContent(pushToken);
										}

										else if ("MODEL".equals(nEntryNode.getNodeName())){
											nEntryNode.setTextContent(model);
										}

										else if ("OS".equals(nEntryNode.getNodeName())){
											nEntryNode.setTextContent(os);
										}

										else if ("SDK".equals(nEntryNode.getNodeName())){
											nEntryNode.setTextContent(osRelease);
										}

									}
									// The update path writes and returns here, so the append code
									// after the loop runs only when no APP with this key exists.
									writeDocument(mDocument, xmlFile);
									return;
								}
							}

							// The same five-child APP structure as the fresh-file branch, appended
							// as the last child of the first package element.
							NodeList root = mDocument.getDocumentElement().getElementsByTagName(packageTag);

							Element nAppNode = mDocument.createElement("APP");
							nAppNode.setAttribute("key", appKey);

							Element nIdxNode = mDocument.createElement("IDX");
							Text textNode = mDocument.createTextNode(pushIdx);

							nIdxNode.appendChild(textNode);
							Element nTokenNode = mDocument.createElement("TOKEN");
							Text textNode1 = mDocument.createTextNode(pushToken);
							nTokenNode.appendChild(textNode1);

							Element nAttr3Node = mDocument.createElement("MODEL");
							Text textNode3 = mDocument.createTextNode(model);
							nAttr3Node.appendChild(textNode3);

							Element nAttr4Node = mDocument.createElement("OS");
							Text textNode4 = mDocument.createTextNode(os);
							nAttr4Node.appendChild(textNode4);

							Element nAttr5Node = mDocument.createElement("SDK");
							Text textNode5 = mDocument.createTextNode(osRelease);
							nAttr5Node.appendChild(textNode5);

							nAppNode.appendChild(nIdxNode);
							nAppNode.appendChild(nTokenNode);
							nAppNode.appendChild(nAttr3Node);
							nAppNode.appendChild(nAttr4Node);
							nAppNode.appendChild(nAttr5Node);

							Node nPackageNode= root.item(0);
							nPackageNode.appendChild(nAppNode);
						}


						// Writes the tree for both the empty-package case and the append case.
						writeDocument(mDocument, xmlFile);
					} else {


						// The package has no section yet, so a new package element holding one APP
						// is added as the last child of the document's root element.
						Element root = mDocument.getDocumentElement();
						Element nPackageNode = mDocument.createElement(packageTag);
						Element nAppNode = mDocument.createElement("APP");

						nAppNode.setAttribute("key", appKey);

						Element nIdxNode = mDocument.createElement("IDX");
						Text textNode = mDocument.createTextNode(pushIdx);
						nIdxNode.appendChild(textNode);

						Element nTokenNode = mDocument.createElement("TOKEN");
						Text textNode1 = mDocument.createTextNode(pushToken);
						nTokenNode.appendChild(textNode1);


						Element nAttr3Node = mDocument.createElement("MODEL");
						Text textNode3 = mDocument.createTextNode(model);
						nAttr3Node.appendChild(textNode3);

						Element nAttr4Node = mDocument.createElement("OS");
						Text textNode4 = mDocument.createTextNode(os);
						nAttr4Node.appendChild(textNode4);

						Element nAttr5Node = mDocument.createElement("SDK");
						Text textNode5 = mDocument.createTextNode(osRelease);
						nAttr5Node.appendChild(textNode5);


						nAppNode.appendChild(nIdxNode);
						nAppNode.appendChild(nTokenNode);
						nAppNode.appendChild(nAttr3Node);
						nAppNode.appendChild(nAttr4Node);
						nAppNode.appendChild(nAttr5Node);
						nPackageNode.appendChild(nAppNode);
						root.appendChild(nPackageNode);
						writeDocument(mDocument, xmlFile);

					}
				}

			} catch (IOException e) {
				// Any IOException or NullPointerException, such as a parse that returned null on
				// the second read, is printed and the file is left as the last write made it.
				e.printStackTrace();
			} catch (NullPointerException e ){
				e.printStackTrace();
			}

	}

	/**
	 * 
	 * SharedPreferences에 데이터를 입력한다.
	 * 
	 * @param key is the shared preference's key.
	 * @param value is an object.
	 * 
	 */
	protected final void putPreference(String key, Object value) {
		// Null, empty or blank keys and null values are ignored, so nothing is written.
		if (key == null || key.trim().equals(""))  {
			return;
		}
		if (value == null) return;

		SharedPreferences.Editor editor;

		if (value instanceof Integer) {
			editor = preferences.edit().putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor = preferences.edit().putBoolean(key, (Boolean) value);
		} else {
			// Any value that is not an Integer or Boolean is cast to String. A Long, Float or
			// other type fails with ClassCastException.
			editor = preferences.edit().putString(key, (String) value);
		}

		// commit writes synchronously, so the value is persisted when this returns.
		editor.commit();
	}

	/**
	 * Replaces the file's whole content with the serialized DOM. Transformer failures are only
	 * printed, so callers cannot tell whether the write happened.
	 */
	protected void writeDocument(Document doc, File xmlFile){
		// Write XML file
		try {
			Source source = new DOMSource(doc);
			Transformer transformer 
			= TransformerFactory.newInstance().newTransformer();
			Result result = new StreamResult(xmlFile);
			transformer.transform(source, result);

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * APP Entry 가 저장되었는지 체크
	 */
	protected boolean hasAppEntry(String packageTag, String appKey, File xmlFile, Document mDocument ) {

		try {
			// Scans only the first element named after the package and returns true on the first
			// APP whose key equals appKey. An APP without a key attribute throws
			// NullPointerException, which is caught, and false is returned.
			NodeList rootNodes = mDocument.getElementsByTagName(packageTag);
			Node nRootNode = rootNodes.item(0);

			if( nRootNode!= null  && packageTag.equals(nRootNode.getNodeName())) {
				NodeList rootNodesList = nRootNode.getChildNodes();

				for( int count= 0; count < rootNodesList.getLength() ; count++) {
					Node nAPPNode = rootNodesList.item(count);

					if ("APP".equals(nAPPNode.getNodeName()))
						if (nAPPNode.getAttributes() != null
						&& nAPPNode.getAttributes().getNamedItem("key").getNodeValue().equals(appKey) )
							return true;
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false ;
	}

	/**
	 * Boolean 타입 SharedPrefernece 값을 반환한다.
	 * @param key is a key of shared preference.
	 * @param defaultValue is a value, returns when the value is null. 
	 * 
	 */
	protected final boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * PackageTag 가져오기
	 */
	protected String getPackageTag(Context mContext){
		// The package name becomes an XML element name in the file, so it is used as it stands.
		String packageName = mContext.getPackageName();
		if(packageName == null)  packageName = "null";
		return packageName;
	}

	/**
	 * String 타입 SharedPreference 값을 반환한다.
	 * @param key is a key of shared Preference.
	 */
	protected final String getString(String key) {
		return preferences.getString(key, "");
	}

	/**
	 * 단말 모델명
	 */
	protected String getDeviceModel() {
		return  Build.MODEL;
	}
	protected void initStorage(Context mContext){
		File file = new File(storageDir);
		// mkdir creates only the last directory level and its result is ignored. If creation
		// fails, later file writes throw IOException.
		if(!file.exists()) file.mkdir();

		// Sets the field that parseXmlDocument and removeAppEntry read.
		xmlFile = new File(xmlPath);
	}

	/**
	 * Preference 에 값이 저장되어있는지 체크
	 * @param key is a key of shared preference.
	 */
	protected final boolean containsPreference(String key) {
		return preferences.contains(key);
	}

	/**
	 * Android Os 버전 표시
	 */
	protected String getOsVersion() {
		return getAndroidVersionName(Build.VERSION.SDK_INT);
	}

	/**
	 * Preference 값 삭제
	 * @param key is a key of shared preference.
	 */
	protected final void removePreference(String key) {
		// commit is synchronous, so the contains check on the next line reports the state after
		// removal and should log false.
		preferences.edit().remove(key).commit();
		GCMConstants.showLog("saving pref " + preferences.contains(key));
	}

	/**
	 * Android Build Version
	 */
	protected  String getOsRelease(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * 데이터 저장용 XML File 불러오기
	 */
	protected File getXmlFile( ){
		// Sets the field lazily without creating the directory, unlike initStorage.
		if(xmlFile == null)  xmlFile = new File(xmlPath);
		return xmlFile;
	}

	/**
	 * XML 접근
	 */
	protected Document parseXmlDocument(){
		try {
			DocumentBuilderFactory documentBuilderFactory  = DocumentBuilderFactory.newInstance();
			// the file lives on shared storage, so entity references are not expanded
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder;
			Document mDocument = null;
			try {
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
				try {
					// An empty file counts as no document, which makes saveAppEntry rebuild it.
					if(xmlFile.length() == 0)  return null;
					mDocument = documentBuilder.parse(xmlFile);
				} catch (SAXException sae) {
					// Parse and IO failures are logged and mDocument stays null, so every caller
					// treats a corrupt file the same as a missing one.
					GCMConstants.showLog(sae.toString());
				} catch (IOException ioe) {
					GCMConstants.showLog(ioe.toString());
				}
			} catch (ParserConfigurationException pce) {
				GCMConstants.showLog(pce.toString());
			}
			catch (Throwable e) {

			}
			return mDocument;
		} catch (Throwable e) {

			return null;
		}


	}

}
