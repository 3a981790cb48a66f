/*
 * Asks a remote XML service whether a newer build of the running app exists, and reports the
 * answer on the thread that owns the handler. checkUpdate stores the listener and starts a
 * CheckThread. That thread makes two POSTs: a device login that returns a session id, then an app
 * lookup by package name. It compares the server's version code and dotted version name with the
 * installed ones. The thread writes versionName, appUuid and size into the shared singleton
 * fields, then sends a status code as a message that handleMessage passes to whichever listener is
 * set when the message arrives.
 */
package com.gardanex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper class for checking update.
 */
public class VersionChecker {

    private static final String WS_URL = "https://store.appshop.example/servlet/deviceEntry";
    private static final String M_DEVICE_LOGIN = "deviceLogin";
    private static final String M_LIST_APP = "listAppByPackageNames";
    private static final String TAG_VALUE = "value";
    private static final String TAG_SESSION_ID = "sessionId";
    private static final String TAG_VERSION_CODE = "versionCode";
    private static final String TAG_VERSION_NAME = "versionName";
    private static final String TAG_APP_UUID = "appUuid";
    private static final String TAG_SIZE = "size";
    private static final String TAG_RESPONSE = "response";
    private static final String HEAD_VALUE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private static final String DOWN_NET_ADDRESS = "https://store.appshop.example/d.action?appUUID=";
    private static final String DEFAULT_DEVICE_SN = "1113900000000000";
    private static final String API_VERSION = "1.0.0";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still yield one
     * object.
     */
    private static VersionChecker instance;

    /**
     * Get self's instance
     * 
     * @return instance
     */
    public static synchronized VersionChecker getInstance() {
	if (instance == null) {
	    instance = new VersionChecker();
	}
	return instance;
    }

    private VersionChecker() {
    }

    ISoftwareUpdate listener;
    String appUuid;
    String versionName;
    String size;
    /**
     * The no-argument Handler binds to the Looper of the thread that first constructs the
     * singleton. That thread is where onResult runs, and msg.what carries 1, 0 or -1.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (listener != null) {
		// A non-negative status is only sent after appUuid has been set non-null, so the link is
		// built for 0 and 1 and omitted for -1.
		String url = msg.what < 0 ? null : DOWN_NET_ADDRESS + appUuid;
		listener.onResult(msg.what, url, versionName, size);
	    }
	}
    };

    /**
     * Check update manually.Should be called in UI thread.
     * 
     * @param context
     *            the application context
     * @param linstener
     *            the listener that would call back for checking result
     */
    public final void checkUpdate(Context context, ISoftwareUpdate linstener) {
	// A null listener is ignored and no thread starts. Each call starts another thread but
	// replaces the single listener field, so results from an earlier check reach the newest
	// listener.
	if (linstener != null) {
	    this.listener = linstener;
	    new CheckThread(context).start();
	}
    }

    /**
     * Should be called in UI thread
     */
    public final void clearListener() {
	// A result message that arrives after this call is dropped by handleMessage.
	this.listener = null;
    }

    class CheckThread extends Thread {

	private String packageName;
	private Context context;

	public CheckThread(Context context) {
	    this.context = context;
	}

	private String getElementText(Element p, String tag) {
	    if (p == null || tag == null) {
		return null;
	    }
	    // getElementsByTagName matches descendants at any depth in document order. Scanning from
	    // the end makes the last match with direct text win.
	    NodeList ns = p.getElementsByTagName(tag);
	    for (int i = ns.getLength() - 1; i >= 0; i--) {
		Node n = ns.item(i);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
		    String text = getTextValue(n);
		    if (text != null) {
			return text;
		    }
		}
	    }
	    return null;
	}

	private String getTextValue(Node p) {
	    Node child = p;
	    if (p == null) {
		return null;
	    }
	    // A text node returns its own value. Otherwise only direct text children are checked, so
	    // text inside a nested element gives null.
	    if (p.getNodeType() != Node.TEXT_NODE) {
		NodeList ns = p.getChildNodes();
		int nsc = ns.getLength();
		child = null;
		for (int i = 0; i < nsc; i++) {
		    Node item = ns.item(i);
		    if (item.getNodeType() == Node.TEXT_NODE) {
			child = item;
			break;
		    }
		}
	    }
	    if (child != null) {
		return child.getNodeValue();
	    }
	    return null;
	}

	private Element postRequest(String url, String action, String head)
		throws Exception {
	    HttpPost httpPost = new HttpPost(url);
	    httpPost.setHeader("APIVersion", API_VERSION);
	    httpPost.setHeader("Content-Type", "application/xml");
	    httpPost.setHeader("Action", action);
	    httpPost.setEntity(new StringEntity(head, HTTP.UTF_8));
	    DefaultHttpClient client = new DefaultHttpClient();
	    HttpResponse response = client.execute(httpPost);
	    // Any non-200 status, a wrong root name, or a value element other than "0" yields null.
	    // Network and parse exceptions propagate to run.
	    if (response.getStatusLine().getStatusCode() == 200) {
		String responseString = EntityUtils.toString(response
			.getEntity());
		DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
		// Rejects DOCTYPE declarations where the parser supports the feature. Parsers without it
		// continue parsing normally.
		try {
		    factory.setFeature(
			    "http://apache.org/xml/features/disallow-doctype-decl",
			    true);
		} catch (ParserConfigurationException e) {
		    // the parser does not support this feature
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// getBytes without an argument encodes with the platform default charset.
		ByteArrayInputStream is = new ByteArrayInputStream(
			responseString.getBytes());
		Document document = builder.parse(is);
		Element root = document.getDocumentElement();
		if (TAG_RESPONSE.compareToIgnoreCase(root.getNodeName()) == 0
			&& "0".compareToIgnoreCase(getElementText(root,
				TAG_VALUE)) == 0) {
		    return root;
		}
	    }
	    return null;
	}

	@Override
	public void run() {
	    // Starting at 1 means a server version code above the local one is reported as a new
	    // version without comparing names.
	    int resultCode = 1;
	    String packageName = context.getApplicationInfo().packageName;
	    PackageInfo pakageInfo;
	    try {
		pakageInfo = context.getPackageManager().getPackageInfo(
			packageName, 0);
	    } catch (Exception e) {
		e.printStackTrace();
		handler.sendEmptyMessage(-1);
		return;
	    }
	    this.packageName = packageName;
	    String localVersionName = pakageInfo.versionName;
	    int localVersionCode = pakageInfo.versionCode;
	    try {
		String head = HEAD_VALUE + "<Request><deviceSn>"
			+ DEFAULT_DEVICE_SN + "</deviceSn></Request>";
		Element result = postRequest(WS_URL, M_DEVICE_LOGIN, head);
		if (result == null) {
		    resultCode = -1;
		} else {
		    String sessionId = getElementText(result, TAG_SESSION_ID);
		    if (sessionId == null) {
			resultCode = -1;
		    } else {
			// The session id is appended as a path parameter, so the second POST runs in the
			// logged-in session.
			String url = WS_URL + ";jsessionid=" + sessionId;
			head = HEAD_VALUE
				+ "<Request><appInfoList><packageName>"
				+ this.packageName
				+ "</packageName></appInfoList></Request>";
			result = postRequest(url, M_LIST_APP, head);
			if (result == null) {
			    resultCode = -1;
			} else {
			    versionName = getElementText(result,
				    TAG_VERSION_NAME);
			    appUuid = getElementText(result, TAG_APP_UUID);
			    size = getElementText(result, TAG_SIZE);
			    // A missing or non-numeric versionCode makes parseInt throw, which the outer catch
			    // turns into -1.
			    int netVersionCode = Integer
				    .parseInt(getElementText(result,
					    TAG_VERSION_CODE));
			    if (versionName != null && appUuid != null) {
				// Only equal-or-lower codes compare names. For example, local 1.2.3 against server
				// 1.3: parts 1 and 1 tie, then 3 > 2 gives 1. Only the shorter length is compared,
				// so 1.2 against 1.2.1 gives 0.
				if (netVersionCode <= localVersionCode) {
				    // same or lower version code: compare the version names part by part
				    String[] localStrs = localVersionName
					    .split("\\.");
				    String[] netStrs = versionName
					    .split("\\.");
				    int len = Math.min(localStrs.length,
					    netStrs.length);
				    // Stays 0 when every compared part ties or a local part is higher first.
				    resultCode = 0;
				    for (int i = 0; i < len; i++) {
					if (Integer.parseInt(netStrs[i]) > Integer
						.parseInt(localStrs[i])) {
					    resultCode = 1;
					    break;
					}
					if (Integer.parseInt(netStrs[i]) < Integer
						.parseInt(localStrs[i])) {
					    break;
					}
				    }
				}
			    } else {
				resultCode = -1;
			    }
			}
		    }
		}
		handler.sendEmptyMessage(resultCode);
	    } catch (Exception e) {
		// Any failure, including a non-numeric name part, reports -1.
		handler.sendEmptyMessage(-1);
	    }
	}
    }
}
