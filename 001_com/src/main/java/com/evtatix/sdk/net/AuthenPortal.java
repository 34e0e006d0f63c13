/*
 * Logs a device in and out of a hotspot's web login portal, using the G3WLAN HTTP client in mHttp.
 * login fetches a probe page and uses its body to decide whether the device is already online. If
 * not, processRedirectData follows form, script, nexturl and meta-refresh redirects, calling
 * itself on each new page, until a login form is parsed into connParams. requestAuth then posts
 * the credentials and parseLoginResponse reads the pipe-delimited reply. connParams,
 * redirectLocation, userAgent and the result fields are instance state shared across these steps,
 * so getLogoutUrl, getLogoutReq and getPortalUrl return what an earlier login left. Portal pages
 * are also saved as events with location data through savePortal.
 */
package com.evtatix.sdk.net;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Address;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * /wlan/ CMCC认证过程。
 */
public class AuthenPortal {
    private String tag = "AuthenPortal";
    /**
     * Built by extractParams_CMCC from the form action plus any wlanuserip, wlanacname and
     * wlanacip values; getPortalUrl hands it out once and clears it.
     */
    private String GetPortalUrl = "";
    /**
     * Holds the form action and field values from the most recently parsed form, with credential
     * fields skipped; requestAuth and getLogoutUrl both remove the action entry, so afterwards it
     * holds only the remaining fields.
     */
    private Map<String, String> connParams = new HashMap<String, String>();  // 认证请求参数
    /**
     * Written by parseLoginResponse and parseLogoutResponseCmcc only when their reply marker is
     * found; getCmccresCode resets it to -1 on read, so each code is reported once.
     */
    private int cmccresCode = -1; // 认证结果代码，cmccresCode==0：认证成功；cmccresCode！=0：认证失败
    private String cmccresMsg = null;    //解析认证后返回的数据返回结果信息
    /**
     * Default target for requestAuth; replaced by the parsed form action whenever that action is
     * non-blank.
     */
    private String strLoginUrl = "https://221.176.1.140/wlan/index.php"; // 请求地址
    /**
     * Overwritten by requestLogout with the caller's URL and by getLogoutUrl when connParams still
     * has an action.
     */
    private String strLogoutUrl = "https://221.176.1.140/wlan/index.php";
    /**
     * Credential field names for requestAuth; they switch to username and password when the
     * browser user agent is in use.
     */
    private String INDICATOR_LOGIN_USERNAME = "USER";
    private String INDICATOR_LOGIN_PASSWORD = "PWD";
    private Context mContext = null;
    public G3WLANHttp mHttp;// 网络访问
    /**
     * Used for every request and reply sent through mHttp; setCharset changes it for later calls.
     */
    private String charset = "GB2312";
    /**
     * Replaced by login's wid, compared with the current network name at the end of login, and
     * recorded as ApName by savePortal.
     */
    private String curSsid = "CMCC";
    /**
     * Last redirect target taken by processRedirectData; savePortal records it as
     * LoginPortalNextUrl when non-empty.
     */
    private String redirectLocation = "";

    /**
     * Redirect follow-ups and requestAuth send requests with this value, and requestAuth also
     * picks its field names by comparing it with "G3WLAN".
     */
    public String userAgent = "G3WLAN";// 请求引导页失败时会换成浏览器UA
    public LinkNetWorkConnect netWorkConnect = null;

    /**
     * 认证结果：false：认证失败;true:认证成功。
     */
    public boolean OperatorResult = false;

    /**
     * Each instance owns its own HTTP client, so cookies and the last response are not shared
     * between instances.
     */
    public AuthenPortal() {
        mHttp = new G3WLANHttp();
        netWorkConnect = new LinkNetWorkConnect();
    }

    /**
     * @param charset 设置字符集
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @return 返回认证结果:
     * 1   认证成功并且通过了ping baidu.com测试
     * 2   已是通过认证的状态
     * 3   非WLAN接入点环境
     * -1   无法获取认证portal页面
     * -2   主动发起认证出现错误
     * -3   无法获取news页面html
     * -4   无法上因特网
     * -5   错误的热点名称
     * -6   异常AP,无法自动登录
     */
    public int login(String name, String pass, int pwdType, Context mContext, String wid) {
        int result;
        this.mContext = mContext;
        this.curSsid = wid;
        // 第一步：尝试获取web lan的loginRsp
        // 第二步：检查是否非portal页
        // 第三步：检查是否已经开通认证，
        // 第四步：检查是否异常AP
        // 第五步：进入portal页进行解析
        // 第六步：来源web页处理，认证
        // 第七步：判断认证结果
        // 第八步：ping baidu,判断是否能上因特网(判断是不是所要连接的热点)
        if (requestGuidePage("http://www.baidu.com")== false) { // 无法获取引导页
            Log.i(tag, "Fail to get Guide Page html!");
            result = -3;
        } else {
            Log.i(tag, "获取响应信息成功");

            // A body containing the news link means the probe reached the real site, so no portal
            // stands in the way and the result is 2.
            if (checkIsLoginned(mHttp.getResponse()))
            {
                Log.i(tag, "Already loginned!~");
                result = 2;// "已经登陆";
            } else {
                Log.i(tag, "非news.baidu页");

                // A ping result of 0 counts as reachable and returns 3 without touching the
                // portal.
                int pingResult = DeviceInfoUtils.ping("www.baidu.com");
                if (pingResult == 0)
                {
                    Log.i(tag, "Ping fiand already loginned!~");
                    result = 3; // 已经可以上网了
                } else {
                    Log.i(tag, "非百度页");
                    // 2.返回的是异常portal
                    if (checkIsAbnormalPortal(mHttp.getResponse()))
                    {
                        // The trimmed body's MD5 was found in the stored abnormal-portal list, so
                        // login stops with -6 and sends no credentials.
                        Log.i(tag, "responese is abnormal portal !");
                        result = -6;
                    } else {
                        Log.i(tag, "非异常页");
                        // 3.返回的是正常 Portal
                        savePortal(mHttp.getResponse(), redirectLocation);
                        // processRedirectData may send further requests, so after it returns
                        // mHttp.getResponse() is the last page fetched, not the probe.
                        if (!processRedirectData(mHttp.getResponse())) {
                            Log.i(tag, "Fail to get Guide Parameters from Guide page!~");
                            // On failure, the last page reached in the redirect chain is recorded
                            // as well.
                            savePortal(mHttp.getResponse(), redirectLocation);
                            // 保存一份loign的Portal页面
                            result = -1;
                        } else {
                            Log.i(tag, "portal页解析成功");
                            // requestAuth is true only when the POST itself got a response;
                            // whether the login worked is decided from the reply below.
                            if (!requestAuth(name, pass, pwdType)) {
                                Log.i(tag, "Fail to request Portal authentication!");
                                result = -2;
                            } else {
                                Log.i(tag, "认证后成功获得响应信息");
                                // The raw login reply is kept under response_info in local
                                // storage.
                                Utils.saveString(mContext, "response_info",
                                        mHttp.getResponse()); // 认证成功后的响应信息，包含（下线的地址，下线请求的参数）
                                // OperatorResult reflects only the reply's result code; the
                                // returned result depends on the connectivity and network-name
                                // checks that follow.
                                OperatorResult = parseLoginResponse(mHttp
                                        .getResponse());
                                Log.e(tag, "解析认证后获得的响应信息的结果OperatorResult = "
                                        + OperatorResult);
                                if (!netWorkConnect.isNetWorkConn()) {
                                    Log.i(tag, "ping 百度失败了");
                                    result = -4;
                                } else {
                                    String ssid = DeviceInfoUtils
                                            .getCurrentNetType(mContext);
                                    // 1 is returned only when the current network name equals the
                                    // wid passed in; a null wid always ends in -5.
                                    if (curSsid != null && curSsid.equals(ssid)) {
                                        result = 1;
                                    } else {
                                        Log.i(tag, "错误的热点名称 :" + ssid);
                                        result = -5;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * /wlan/ 登出过程。
     *
     * @param logoutUrl    下线地址
     * @param logoutReq    下线请求参数
     * @param userAgentStr 下线请求使用的UA
     * @return false：登出失败，true：登出成功
     */
    public boolean logout(String logoutUrl, String logoutReq, String userAgentStr) {
        // The stored request string is split back into form pairs and posted with the given user
        // agent.
        if (!requestLogout(logoutUrl, logoutReq, userAgentStr)) {
            Log.i(tag, "Fail to logout request!");
            return false;
        } else {
            String logoutRsp = mHttp.getResponse();
            Log.e(tag, "--logout_logoutRsp--" + logoutRsp);
            return parseLogoutResponseCmcc(logoutRsp);
        }
    }

    /**********************************************************
     * <p>
     * 说明： 拨号和登录之前，先请求此接口，获取引导页的响应。
     * 先用G3WLAN的UA请求，失败后换成浏览器UA再请求一次。
     *
     * @param reqUrl 请求地址
     * @return true成功获取响应；false请求失败。
     **********************************************************/
    private boolean requestGuidePage(String reqUrl) {
        Log.e(tag, "--requestGuidePage--" + reqUrl + charset);
        // The first try always sends the literal G3WLAN user agent, whatever the userAgent field
        // holds.
        boolean ret = mHttp.sendDataGetC(false, reqUrl, charset, "G3WLAN");
        if (ret == false) {
            String tempuserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5";
            // One retry with a desktop browser user agent.
            if (mHttp.sendDataGetC(false, reqUrl, charset, tempuserAgent)) {
                ret = true;
                // Storing the browser agent makes later redirect requests use it and makes
                // requestAuth send username and password fields.
                userAgent = tempuserAgent;
            }
        }
        return ret;
    }

    /**
     * Returns true once a login form has been parsed into connParams. Otherwise it finds a
     * redirect, fetches it with the current user agent and calls itself on the new body. The chain
     * ends with false when a page offers no usable redirect or a fetch fails.
     */
    private boolean processRedirectData(String strGuideHtml) {
        boolean bNoMoreJump = false;        // 不要再跳转了
        boolean bPortalPage = false;        // 是portal页面
        // A body with the cmcccs|login_req marker is taken to be the portal itself and is parsed
        // for the form named loginform.
        if (strGuideHtml.indexOf(("cmcccs") + "|" + "login_req") != -1) {
            // The guide page is the portal page ，返回为loginform
            bPortalPage = extractParams_CMCC(strGuideHtml, "loginform");
            bNoMoreJump = bPortalPage;
        } else {
            // The capitalised loginForm name is handled by extractParams_CMCC2 on the first form
            // span, and its result is returned at once; if the form tags are not found in order,
            // the page is treated as a redirect page instead.
            if (strGuideHtml.indexOf("loginForm") != -1) {

                int start = strGuideHtml.indexOf("<form");
                int end = strGuideHtml.indexOf("</form>");
                String mGuideHtml = null;
                if (start != -1 && end != -1 && end > start) {
                    mGuideHtml = strGuideHtml.substring(start,
                            end + "</form>".length());
                    bPortalPage = extractParams_CMCC2(mGuideHtml, "loginForm");
                    bNoMoreJump = bPortalPage;
                    return bNoMoreJump;
                }
            }
            Log.e(tag, "响应页不是portal页，开始判断是不是跳转页");
            // Check if it is the 1st redirect page
            Map<String, String> locMap;
            // Any exception while finding a redirect, including from the extra fetch inside
            // extractVarUrl, ends the chain with false.
            try {
                locMap = extractRedirectLocation(strGuideHtml);
            } catch (Exception e) {
                Log.e(tag, e.toString());
                return bNoMoreJump;
            }
            // 跳转链接解析,说明：包含Method，Action数据

            if (locMap != null && locMap.get("method") != null
                    && locMap.get("method").equalsIgnoreCase("get")) {
                // 处理get
                redirectLocation = locMap.get("action");
                // GET branch: the action is already a complete URL, since extractPortalUrl folds
                // GET form fields into the query string.
                Log.e(tag, "--页面二次跳转地址--get方式：" + redirectLocation);
                // A blank or missing action stops the chain with false.
                if (redirectLocation != null
                        && redirectLocation.trim().length() > 0) {
                    Log.i(tag, "redirect url is:" + redirectLocation);
                    if (mHttp.sendDataGetC(false, redirectLocation,
                            charset, userAgent)) {
                        bNoMoreJump = processRedirectData(mHttp.getResponse());
                    }
                }
            } else {
                // POST branch: the remaining entries of the map are the form's input fields.
                if (locMap != null && locMap.get("method") != null && locMap.get("method").equalsIgnoreCase("post")) {
                    // 分支处理post
                    redirectLocation = locMap.get("action"); // redirectLocation 用于记录进入portal页面的post
                    // Actions of two characters or fewer are ignored, which ends the chain with
                    // false.
                    if (redirectLocation != null && redirectLocation.length() > 2) {
                        Log.e(tag, "--页面二次跳转地址--post方式：" + redirectLocation);
                        // Send params to get Portal html page
                        locMap.remove("action");
                        locMap.remove("method");
                        List<NameValuePair> nameValue = new ArrayList<NameValuePair>();

                        // HashMap iteration order is unspecified, so the field order in the body
                        // can differ from the page.
                        for (String key : locMap.keySet()) {
                            nameValue.add(new BasicNameValuePair(key, locMap.get(key)));
                        }
                        // 组装post 请求参数
                        if (mHttp.sendDataPostC(false, redirectLocation, nameValue, charset, userAgent)) {
                            bNoMoreJump = processRedirectData(mHttp.getResponse());
                        }
                    }
                }
            }
        }
        return bNoMoreJump;
    }

    /**
     * 从页面中获取跳转链接
     */
    private Map<String, String> extractRedirectLocation(String strGuideHtml) {
        // Comments are removed first so that redirects inside commented-out markup are not
        // followed.
        String guideHtml = removeComment(strGuideHtml);
        Log.e(tag, "--去掉注释后的响应页--" + guideHtml);
        Map<String, String> params;
        // 包含Method，Action数据
        params = extractPortalUrl(guideHtml);

        // A map with two or fewer entries holds at most action and method and no form fields. In
        // that case these are tried in order: a window.location.href assignment, a nexturl tag,
        // then a meta-refresh page's var url. The first one found replaces the action as a GET.
        // Because a folded GET form always has exactly two entries, an href redirect on the page
        // takes precedence over it.
        if (params == null || params.size() <= 2) {
            String redirectUrl = extractHref(guideHtml);
            if (redirectUrl != null) {
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                params.put("method", "get");
                params.put("action", redirectUrl);
            } else {
                // 获取nextUrl
                redirectUrl = extractNextUrl(guideHtml);
                if (redirectUrl != null) {
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    params.put("method", "get");
                    params.put("action", redirectUrl);
                } else {
                    // 方式四： 从 变量中找关键数据
                    redirectUrl = extractVarUrl(guideHtml);
                    if (redirectUrl != null) {
                        if (params == null) {
                            params = new HashMap<String, String>();
                        }
                        params.put("method", "get");
                        params.put("action", redirectUrl);
                    } else if (params == null
                            || !"get".equalsIgnoreCase(params.get("method"))) {
                        params = null;
                    }
                }
            }
        }

        return params;
    }

    /**
     * Sends an extra GET to the meta-refresh target, which replaces mHttp's last response. From
     * that reply it returns the text between the first pair of double quotes after "var url". For
     * example, var url = "P"; gives P.
     */
    public String extractVarUrl(String guideHtml) {

        String newUrl = parseAs1stPage(guideHtml);
        if (newUrl != null) {
            boolean bHttps = false;
            // The https flag for the request is taken from the URL's scheme.
            if (newUrl.startsWith("https")) {
                bHttps = true;
            }
            if (mHttp.sendDataGetC(bHttps, newUrl, charset, userAgent)) {
                String newResponse = mHttp.getResponse();
                Log.e(tag, "--extractVarUrl_newResponse--" + newResponse);
                if (newResponse != null) {
                    int start = newResponse.indexOf("var url");
                    String redirectUrl2 = null;
                    if (start != -1) {
                        int start1 = newResponse.indexOf("\"", start);

                        // The check makes sure at least one character follows the opening quote
                        // before the closing quote is searched for.
                        if (start1 != -1 && start1 < newResponse.length() - 1) {
                            int end1 = newResponse.indexOf("\"", start1 + 1);
                            if (end1 != -1) {
                                redirectUrl2 = newResponse.substring(
                                        start1 + 1, end1);
                                Log.e(tag, "--extractVarUrl_redirectUrl2--"
                                        + redirectUrl2);
                                return redirectUrl2;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the text after "URL=" in the first META tag whose http-equiv is refresh (compared
     * case-insensitively) and whose content holds that uppercase marker. For example, content "0;
     * URL=P" gives P; a content with lowercase url= is skipped.
     */
    private String parseAs1stPage(String strGuideHtml) {
        final String REFRESH = "URL=";
        Log.e(tag, "--parseAs1stPage--" + strGuideHtml);
        Elements urls = Jsoup.parse(strGuideHtml).select("META");
        int length = urls.size();
        for (int i = 0; i < length; i++) {
            Element input = urls.get(i);
            String p = input.attr("http-equiv");
            if (p.equalsIgnoreCase("refresh")) {
                p = input.attr("content");
                int index = p.indexOf(REFRESH);
                if (index != -1) {
                    Log.e(tag, "--parseAs1stPage--" + p + "\n"
                            + p.substring(index + REFRESH.length()));
                    return p.substring(index + REFRESH.length());
                }
            }
        }
        return null;
    }

    /**
     * 获取Post/Get地址
     *
     * @param strGuideHtml
     * @return
     */
    private Map<String, String> extractPortalUrl(String strGuideHtml) {
        Log.e(tag, "========extractPortalUrl=========" + strGuideHtml);
        Map<String, String> params = extractFormParams(strGuideHtml);
        String method = params.get("method");
        if (method == null || !method.equalsIgnoreCase("post")) {
            if (method == null || !method.equalsIgnoreCase("get")
                    || params.size() <= 0) {
                params = null;
            } else {
                // The action is taken out so that the loop below sees only the form fields.
                String action = params.remove("action");
                if (action != null && action.startsWith("http")) {
                    StringBuffer sb = new StringBuffer(action);
                    sb.append("?");
                    for (String key : params.keySet()) {
                        if (key.equals("action") || key.equals("method")) {
                            continue;
                        }
                        sb.append(key + "=" + params.get(key));
                        sb.append("&");
                    }
                    // Removes the trailing & or, with no fields, the lone ?. For example, action A
                    // with fields a=1 and b=2 becomes A?a=1&b=2, with values appended as they are
                    // and in HashMap order.
                    sb.deleteCharAt(sb.length() - 1);
                    params.clear();
                    // The map now holds exactly two entries, which extractRedirectLocation treats
                    // as having no form fields.
                    params.put("action", sb.toString());
                    params.put("method", method);
                } else {
                    params = null;
                }
            }
        }
        return params;
    }

    /**
     * 获取href变量申明中，地址链接
     *
     * @param strGuideHtml
     * @return
     */
    private String extractHref(String strGuideHtml) {
        String redirect = null;
        final String STR = "window.location.href";
        int index = strGuideHtml.indexOf(STR);
        if (index != -1) {
            String rest = strGuideHtml.substring(index + STR.length());
            index = rest.indexOf("=");
            if (index != -1 && index < rest.length() - 1) {
                rest = rest.substring(index + 1).trim();
                if (rest.length() > 0) {
                    int start = 0;
                    int end = -1;
                    if (rest.startsWith("\"")) {
                        start = 1;
                        end = rest.indexOf("\"", 1);
                    } else {
                        end = rest.indexOf(";", 0);
                    }
                    // An empty value or a missing terminator leaves the result null.
                    if (end > start) {
                        redirect = rest.substring(start, end);
                    }
                }
            }
        }
        return redirect;
    }

    /**
     * 获取nextUrl变量申明中，地址链接
     *
     * @param strGuideHtml
     * @return
     */
    private String extractNextUrl(String strGuideHtml) {
        String nextUrl = null;
        String start_tag = "<nexturl>";
        String end_tag = "</nexturl>";
        int start = strGuideHtml.toLowerCase().indexOf(start_tag);
        int end = strGuideHtml.toLowerCase().indexOf(end_tag);
        if (start != -1 && end != -1) {
            nextUrl = strGuideHtml.substring(start + start_tag.length(), end);
        }

        return nextUrl;
    }

    /**
     * Only checks whether the news link appears anywhere in the body.
     */
    private boolean checkIsLoginned(String strResponse) {
        boolean ret = false;
        int index = strResponse.indexOf("http://news.baidu.com");
        if (index >= 0) {
            ret = true;
        }
        return ret;
    }

    // 异常AP，自动登录
    private boolean checkIsAbnormalPortal(String strResponse) {
        boolean ret = false;

        String guideStr;
        // abnormalPortalMD5
        guideStr = strResponse.trim();
        String md5 = Utils.getMD5(guideStr);
        String md5Str = Utils.queryString(mContext, "abnormalPortalMD5");
        Log.e(tag, "从数据库中查出来的MD5集合：" + md5Str);
        Log.e(tag, "算出来的MD5值：" + md5);
        if (md5 != null && md5Str != null) {
            if (md5Str.contains(md5)) {
                ret = true;
                // 回传一次数据
                savePortal(mHttp.getResponse(), null);
            }
        }
        return ret;
    }

    /**
     * Splits on the comment opener and drops each piece's text up to its first comment closer. For
     * example, a<!--b-->c splits into a and b-->c and gives ac; a piece with no closer is kept
     * whole.
     */
    private String removeComment(String strGuideHtml) {
        String guideHtml = "";
        String commentStart = "<!--";
        String commentEnd = "-->";
        int index;
        String[] temp = strGuideHtml.split(commentStart);
        StringBuffer sb = new StringBuffer();
        for (String html : temp) {
            index = html.indexOf(commentEnd);
            if (index >= 0 && index + commentEnd.length() <= html.length()) {
                sb.append(html.substring(index + commentEnd.length()));
            } else {
                sb.append(html);
            }
        }
        guideHtml = sb.toString();
        Log.e(tag, "--removeComment--" + guideHtml);
        return guideHtml;
    }

    /**
     * @param portalPagehtml portal页面内容
     * @param formName       名称
     * @return 成功或者失败
     */
    private boolean extractParams_CMCC(String portalPagehtml, String formName) {
        String mPortalPagehtml = null;

        int start = portalPagehtml.indexOf("<form");
        int end = portalPagehtml.indexOf("</form>");
        if (start != -1 && end != -1 && end > start
                && end < portalPagehtml.length()) {
            mPortalPagehtml = portalPagehtml.substring(start, end
                    + "</form>".length());
        }

        if (mPortalPagehtml != null) {
            try {
                Elements formObj = Jsoup.parse(mPortalPagehtml).select("form");
                if (formName.equals(formObj.attr("name"))) {
                    connParams.clear();
                    connParams.put("action", formObj.attr("action"));
                    // Only the first form element's inputs are read; a later input with the same
                    // name overwrites an earlier one.
                    Element formGroup = formObj.get(0);
                    Elements input = formGroup.select("input");
                    for (Element p : input) {
                        if ("USER".equalsIgnoreCase(p.attr("name"))
                                || "PWD".equalsIgnoreCase(p.attr("name"))) {
                            // keep the name and pass for this login
                            continue;
                        }
                        connParams.put(p.attr("name"), p.attr("value"));
                    }
                    Log.i(tag, " 从portal页中获取到的参数：" + connParams.toString());
                    if (connParams.containsKey("action")) {
                        GetPortalUrl = "";
                        GetPortalUrl += connParams.get("action");
                        // With action A and wlanuserip 1, for example, GetPortalUrl becomes
                        // A&wlanuserip=1, and the other two values are appended the same way when
                        // present.
                        if (connParams.containsKey("wlanuserip")) {
                            GetPortalUrl += "&wlanuserip=" + connParams.get("wlanuserip");
                        }
                        if (connParams.containsKey("wlanacname")) {
                            GetPortalUrl += "&wlanacname=" + connParams.get("wlanacname");
                        }
                        if (connParams.containsKey("wlanacip")) {
                            GetPortalUrl += "&wlanacip=" + connParams.get("wlanacip");
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, e.toString());
            }
        }
        return false;
    }

    /**
     * @param portalPagehtml portal页面内容
     * @param formName       名称
     * @return 成功或者失败
     */
    private boolean extractParams_CMCC2(String portalPagehtml, String formName) {
        String mPortalPagehtml = null;
        int start = portalPagehtml.indexOf("<form");
        int end = portalPagehtml.indexOf("</form>");
        Log.e(tag, "start=" + start + "  end=" + end + "7");
        if (start != -1 && end != -1 && end > start
                && end < portalPagehtml.length()) {
            mPortalPagehtml = portalPagehtml.substring(start, end
                    + "</form>".length());
        }

        if (mPortalPagehtml != null) {
            try {
                Elements formObj = Jsoup.parse(mPortalPagehtml).select("form");

                String name = formObj.attr("name");
                Log.e(tag, "============name=" + name + "===================");
                if (formName.equals(name)) {
                    connParams.clear();
                    String action = formObj.attr("action");
                    connParams.put("action", action);
                    String method = formObj.attr("method");
                    Log.e(tag, "========method=========" + method);
                    Element formGroup = formObj.get(0);
                    Elements input = formGroup.select("input");
                    for (Element p : input) {
                        if (!p.attr("name").equals("") && p.attr("name") != null) {
                            if ("username".equalsIgnoreCase(p.attr("name"))
                                    || "password".equalsIgnoreCase(p
                                    .attr("name"))) {
                                // keep the name and pass for this login
                                continue;
                            }
                            if ("btnDynPwd".equalsIgnoreCase(p.attr("name"))) {
                                continue;
                            }
                            if ("autosubmitid".equalsIgnoreCase(p.attr("name"))) {
                                continue;
                            }
                            connParams.put(p.attr("name"), p.attr("value"));
                        }
                    }
                    Log.i(tag, " 从portal页中获取到的参数：" + connParams.toString());
                    Log.e(tag, "==================================2===================================");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, e.toString());
            }
        }
        return false;
    }

    /**
     * @param strPageHtml auth页面链接
     * @return 参数表
     */
    private Map<String, String> extractFormParams(String strPageHtml) {

        Map<String, String> connParams = new HashMap<String, String>();

        int start = strPageHtml.toLowerCase().indexOf("<form");
        // Adding 7 moves the index past the closing tag; without a closing tag the index becomes
        // 6, so any form opener after that point returns an empty map.
        int end = strPageHtml.toLowerCase().indexOf("</form>") + 7;
        if (start == -1 || end < start) {
            return connParams;
        }
        String mPortalPagehtml = strPageHtml.substring(start, end);
        Log.e(tag, "--extractFormParams_guideHtml--" + strPageHtml);
        Log.e(tag, "--extractFormParams--" + mPortalPagehtml);
        try {
            Elements formObj = Jsoup.parse(mPortalPagehtml).select("form");
            connParams.clear();
            String action = formObj.attr("action");
            String method = formObj.attr("method");
            Log.e(tag, "extractFormParams()=========method========" + method);
            Log.e(tag, "extractFormParams()=========action========" + action);
            // The method is stored as written and may be empty, which extractPortalUrl then treats
            // as neither POST nor GET.
            connParams.put("action", action.trim());
            connParams.put("method", method);
            Element formGroup = formObj.get(0);
            Elements input = formGroup.select("input");
            for (Element p : input) {
                if ("USER".equalsIgnoreCase(p.attr("name"))
                        || "PWD".equalsIgnoreCase(p.attr("name"))) {
                    // keep the name and pass for this login
                    continue;
                }
                // USER and PWD inputs are skipped, and names and values are trimmed; a repeated
                // name keeps the last value.
                connParams.put(p.attr("name").trim(), p.attr("value").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.toString());
        }

        return connParams;
    }

    /**
     * /wlan/ 认证过程。
     *
     * @return false：认证请求失败，true：认证请求成功
     */
    private boolean requestAuth(String strMobileNum, String strPasswd,
                                int passwordType) {
        List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
        StringBuffer sb = new StringBuffer();
        // 重新 replace URL
        String url = connParams.remove("action");

        if (url != null && url.trim().length() > 0) {
            strLoginUrl = url.trim();
        }
        // Field names depend on the user agent: the G3WLAN agent sends USER and PWD, and the
        // browser agent sends username and password.
        if (userAgent.equals("G3WLAN")) {
            INDICATOR_LOGIN_USERNAME = "USER";
            INDICATOR_LOGIN_PASSWORD = "PWD";
        } else {
            INDICATOR_LOGIN_USERNAME = "username";
            INDICATOR_LOGIN_PASSWORD = "password";
        }
        boolean isHttps = strLoginUrl.startsWith("https");
        sb.append(INDICATOR_LOGIN_USERNAME + "=" + strMobileNum);
        sb.append("&" + INDICATOR_LOGIN_PASSWORD + "=" + strPasswd);
        sb.append("&" + "forceflag" + "=" + "1");
        nameValue.add(new BasicNameValuePair(INDICATOR_LOGIN_USERNAME,
                strMobileNum));
        nameValue.add(new BasicNameValuePair(INDICATOR_LOGIN_PASSWORD,
                strPasswd));
        nameValue.add(new BasicNameValuePair("forceflag", "1"));
        for (String key : connParams.keySet()) {
            // When passwordType is 2, any pwdtype field, matched case-insensitively, is sent as 2
            // instead of the form's own value.
            if (key.equalsIgnoreCase("pwdtype") && passwordType == 2) {
                nameValue.add(new BasicNameValuePair(key, "2"));
                sb.append("&" + key + "=" + 2);
            } else {
                String value = connParams.get(key);
                nameValue.add(new BasicNameValuePair(key, value));
                sb.append("&" + key + "=" + value);
            }
        }
        Log.e(tag, "======requestAuth()========this.strLoginUrl = " + strLoginUrl);
        return mHttp.sendDataPostC(isHttps, strLoginUrl, nameValue, charset,
                userAgent);
    }

    /**
     * 解析认证命令的响应数据。
     *
     * @param strResponse
     * @return
     */
    private boolean parseLoginResponse(String strResponse) {
        boolean ret = false;
        int resultCode = -1;
        String key_word = ("cmcccs") + "|" + "login_res";
        if (key_word != null && strResponse.indexOf(key_word) != -1) {
            // it contains the key word
            resultCode = getCMCCResponseCode(key_word, strResponse);
            cmccresMsg = getCMCCResponseMsg(strResponse);
            cmccresCode = resultCode;
            if (resultCode == 0) {
                extractParams_CMCC(strResponse, "loginform");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * /wlan/ 下线过程。
     *
     * @return false：下线请求失败，true：下线请求成功
     */
    private boolean requestLogout(String strLogoutUrl, String strLogoutReq,
                                  String userAgentStr) {

        Log.e(tag, "--requestLogout--" + strLogoutUrl + "--logoutReq--"
                + strLogoutReq);
        this.strLogoutUrl = strLogoutUrl;
        List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
        String[] items = strLogoutReq.split("&");
        for (String str : items) {
            String[] items2 = str.split("=", 2);
            String value;
            if (items2.length == 1) {
                value = "";
            } else {
                value = items2[1];
            }
            nameValue.add(new BasicNameValuePair(items2[0], value));
        }

        // The https flag comes from the logout URL's scheme.
        boolean isHttps = this.strLogoutUrl.startsWith("https");
        Log.e(tag, "--requestLogout--" + nameValue);
        return mHttp.sendDataPostC(isHttps, this.strLogoutUrl, nameValue,
                charset, userAgentStr);
    }

    /**
     * 认证结果代码，读取后重置为-1。
     *
     * @return cmccresCode 0：成功；非0：失败
     */
    public int getCmccresCode() {
        int tmpResCode = cmccresCode;
        cmccresCode = -1;
        return tmpResCode;
    }

    /**
     * 认证响应数据中的结果信息，读取后重置为null。
     *
     * @return cmccresMsg。
     */
    public String getCmccresMsg() {
        String tmpcmccresMsg = cmccresMsg;
        cmccresMsg = null;
        return tmpcmccresMsg;
    }

    /**
     * 获取返回码。
     *
     * @param keyword
     * @param strResponse
     * @return
     */
    private int getCMCCResponseCode(String keyword, String strResponse) {
        int resultCode = -1;
        if (!keyword.endsWith("|")) {
            keyword += "|";
        }
        int keyWordIndex = strResponse.indexOf(keyword);
        int startIndex = keyWordIndex + keyword.length();
        String resultStr = strResponse.substring(startIndex);

        int end = resultStr.indexOf("|");
        if (end != -1) {
            String code = resultStr.substring(0, end);
            try {
                resultCode = Integer.valueOf(code);
            } catch (NumberFormatException e) {
                Log.i(tag, e.toString());
                resultCode = -1;
            }
        }
        return resultCode;
    }

    /**
     * 获取认证后返回数据的返回结果信息
     *
     * @param strResponse
     * @return resultMsg。
     */
    private String getCMCCResponseMsg(String strResponse) {
        String keyHead = "cmcccs|login_res|";
        int keyWordIndex = strResponse.indexOf(keyHead);
        String resultMsg = null;
        String codeMsg = null;
        int startIndex = keyWordIndex + keyHead.length();
        int next;
        if (keyWordIndex != -1 && startIndex < strResponse.length()) {
            String dataStr = strResponse.substring(startIndex);
            next = dataStr.indexOf("|");
            if (next != -1 && next + 1 < dataStr.length()) {
                codeMsg = dataStr.substring(next + 1);
                next = codeMsg.indexOf("|");
                if (next != -1) {
                    resultMsg = codeMsg.substring(0, next);
                }
            }
            if (resultMsg != null) {
                return resultMsg;
            }
        }
        return null;
    }

    /**
     * 解析下线命令响应数据。
     *
     * @return false：下线失败;true：下线成功
     */
    private boolean parseLogoutResponseCmcc(String strResponse) {
        boolean result = true;
        if (strResponse != "I/O error during system call") {
            // Only in this branch is the reply checked: the cmcccs|offline_res marker with code 0
            // gives true, another code gives false, and the code is stored; a reply without the
            // marker gives false.
            String key_word = ("cmcccs") + "|" + "offline_res";
            if (key_word != null && strResponse.indexOf(key_word) != -1) {
                String crCmcc = key_word;
                int resCode = getCMCCResponseCode(crCmcc, strResponse);
                cmccresCode = resCode;
                if (resCode == 0) {
                    result = true;
                } else
                    result = false;
            } else {
                result = false;

                Log.i(tag, "parseLogoutResponseCmcc error");
            }
        }
        return result;
    }

    public String getCookie() {
        return mHttp.getCookie();
    }

    /**
     * A cookie already held by mHttp is never replaced; only an absent or empty one is set.
     */
    public void setCookie(String ck) {
        if (mHttp.getCookie() == null || "".equals(mHttp.getCookie())) {
            mHttp.setCookie(ck);
        }
    }

    /**
     * Removes the action from connParams and uses it when non-blank, otherwise returns the last
     * stored logout URL. Call this before getLogoutReq so that the action is not included in the
     * request string.
     */
    public String getLogoutUrl() {
        Log.e(tag, " this.connParams  为空吗？" + connParams.toString());
        String url = connParams.remove("action");
        Log.e(tag, " 下线的地址为空了吗？  == " + url);
        if (url != null && url.trim().length() > 0) {
            strLogoutUrl = url.trim();
        } else {
            Log.e(tag, " 下线的地址为空了  ");
        }

        return strLogoutUrl;
    }

    /**
     * Joins every connParams entry as key=value with &, unencoded and in HashMap order, and gives
     * an empty string for an empty map; requestLogout splits this same format.
     */
    public String getLogoutReq() {
        StringBuffer sb = new StringBuffer();
        Iterator<String> iterator = connParams.keySet().iterator();
        if (iterator.hasNext()) {
            String key = iterator.next();
            String value = connParams.get(key);
            sb.append(key + "=" + value);
            while (iterator.hasNext()) {
                key = iterator.next();
                value = connParams.get(key);
                sb.append("&" + key + "=" + value);
            }
        }
        return sb.toString();
    }

    /**
     * 保存认证页登录页
     */
    private void savePortal(String strData, String nextUrl) {
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("LoginPortalPage", strData);
        eventValue.put("ApMac", Utils.queryString(mContext, "apMacAddr"));
        eventValue.put("ApName", curSsid);
        eventValue.put("LoginPortalLatitude",
                String.valueOf(Address.getLatitude()));
        eventValue.put("LoginPortalLongitude",
                String.valueOf(Address.getLongitude()));
        eventValue.put("Province", Address.getProvince());
        eventValue.put("City", Address.getCity());

        if (!(nextUrl == null || "".equals(nextUrl))) {
            eventValue.put("LoginPortalNextUrl", nextUrl);
        }
        // The address is the province, city, district, street and street number joined with no
        // separators.
        eventValue.put("LoginPortalAddress", Address.getProvince()
                + Address.getCity() + Address.getDistrict()
                + Address.getStreet() + Address.getStreetNumber());
        Utils.saveEvent(mContext, "LoginPortalPage", eventValue,
                DeviceInfoUtils.getSystemTime());
    }

    /**
     * Returns the URL built by the last matching extractParams_CMCC call and clears it, so a
     * second call gives an empty string.
     */
    public String getPortalUrl() {
        String tmp = GetPortalUrl;
        GetPortalUrl = "";
        return tmp;
    }
}
