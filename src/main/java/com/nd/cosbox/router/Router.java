package com.nd.cosbox.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForVideoActivity;
import com.nd.cosbox.common.Constants;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Router {
    /**
     * Used by the overloads that take no context, and compared by identity in addFlagsToIntent to
     * decide whether FLAG_ACTIVITY_NEW_TASK is added.
     */
    private Context _context;
    /**
     * Keyed by the pattern string exactly as passed to map, so mapping the same string again
     * replaces the earlier options.
     */
    private final Map<String, RouterOptions> _routes = new HashMap<String, RouterOptions>();
    /**
     * Keyed by the URL after cleanUrl and after any "?id=-1" suffix is appended; only matched URLs
     * are stored, and map never clears it, so a URL resolved once keeps its first match.
     */
    private final Map<String, RouterParams> _cachedRoutes = new HashMap<String, Router.RouterParams>();
	/**
	 * The shared instance starts with no context, so setContext must be called before using the
	 * overloads that rely on _context.
	 */
	private final static Router _router = new Router();
	
	public static Router sharedRouter() {
		return _router;
	}
    
    public Router() {
    	
    }
    
    public Router(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        _context = context;
    }

    public Context getContext() {
        return _context;
    }    
    
    /**
     * Callback routes go through the three-argument map with a null class, so getOpenClass returns
     * null and openDetail takes the callback branch.
     */
    public void map(String route, RouterCallback callback) {
        RouterOptions options = new RouterOptions();
        options.setCallback(callback);
        map(route, null, options);
    }

    public void map(String route, Class<? extends Activity> klass) {
        map(route, klass, null);
    }

    /**
     * The given options object is modified in place: its open class is always overwritten, so
     * map(route, A, new RouterOptions(B)) opens A.
     */
    public void map(String route, Class<? extends Activity> klass, RouterOptions options) {
        if (options == null) {
            options = new RouterOptions();
        }
        options.setOpenClass(klass);
        _routes.put(route, options);
    }


    public void openExternal(String url) {
        openExternal(url, _context);
    }

    public void openExternal(String url, Context context) {
        openExternal(url, (Bundle) null, context);
    }

    public void openExternal(String url, Bundle extras) {
        openExternal(url, extras, _context);
    }

    /**
     * Starts a plain ACTION_VIEW Intent for the URL without route matching; NEW_TASK is added only
     * when the context is the router's own.
     */
    public void openExternal(String url, Bundle extras, Context context) {
        if (context == null) {
            throw new ContextNotProvided("You need to supply a context for Router " + this.toString());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        addFlagsToIntent(intent, context);
        
        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }
    
    public void open(String url) {
    	open(url,_context);
    }
    
    public void open(String url,Bundle extras) {
        open(url,extras,_context);
    }
    
    public void open(String url, Context context) {
        open(url,null,context);
    }
    
    /**
     * Rewrites run in sequence, each seeing the previous result, and returns true only when the
     * URL reaches openDetail; a plain http(s) link opens WebCenterActivity but still returns
     * false.
     */
    public boolean open(String url, Bundle extras, Context context) {
        if (url != null) {
        	if(url.startsWith("http://bbs.example/home/")){
        		url = url.replaceAll("http://bbs.example/home/", "");
        		String regEx="[^0-9]"; 
        		Pattern p = Pattern.compile(regEx);
        		Matcher m = p.matcher(url);
        		url = "app://com.nd.cosbox/personal?uid=" + m.replaceAll("").trim();
        	}
        	
        	if(url.startsWith("https://m.example/bet/")){
        		url = url.replaceAll("https://m.example/bet/", "");
        		url = "app://com.nd.cosbox/game?id=" + url.trim();
        	}
        	
        	if(url.startsWith("https://m.example/cos/") || url.startsWith("https://m.example/cos/")){ //团队
        		if(url.startsWith("https://m.example/cos/")){
        			url = url.replaceAll("https://m.example/cos/", "");
        		}else if(url.startsWith("https://m.example/cos/")){
        			url = url.replaceAll("https://m.example/cos/", "");
        		}
        		
        		// Only remainders ending in "#/team" or "#/duel" are rewritten; any other
        		// remainder is left without a scheme, so none of the final branches match and
        		// nothing is opened.
        		if(url.endsWith("#/team")){
        			url = url.replace("#/team", "");
        			url = "app://com.nd.cosbox/team?id=" + url.trim();
        		}else if(url.endsWith("#/duel")){
        			url = url.replace("#/duel", "");
        			url = "app://com.nd.cosbox/duel?id=" + url.trim();
        		}
        		
        	}

            //赛事投注
        	if(url.startsWith(Constants.DUEL_BET_BASE_URL + Constants.DUEL_BET_DETAIL_URL)){ 
        		url = url.replace(Constants.DUEL_BET_BASE_URL + Constants.DUEL_BET_DETAIL_URL, "");
        		url = "app://com.nd.cosbox/duelBet?id=" + url.trim();
        	}

            // The remainder is split on "/" and read as area, user and match, e.g. "1/2/3" gives
            // userId=2, matchId=3, areaId=1; fewer than three segments leave the URL unchanged.
            if (url.startsWith(Constants.GAME_HISTORY_HOST)) {
                url = url.trim();
                String[] gameParams = url.replaceAll(Constants.GAME_HISTORY_HOST, "").split("/");
                if (gameParams.length >= 3) {
                    String areaId = gameParams[0];
                    String userId = gameParams[1];
                    String matchId = gameParams[2];
                    url = "app://com.nd.cosbox/gameHistory?userId=" + userId +
                            "&matchId=" + matchId +
                            "&areaId=" + areaId;
                }
            }
        		
        	if(url.startsWith("http://bbs.example/discuz.php/thread?id=")){
        		url = url.replace("http://bbs.example/discuz.php/thread?id=", "");
        		url = "app://com.nd.cosbox/tiezi?id=" + url.trim();
        	}
        
            if (url.startsWith("http://bbs.example/discuz.php/thread?")
                || url.startsWith("http://partner.example/mobile/index.shtml?module") 
                || url.startsWith("app://")) {
            	openDetail(url, extras, context);
                return true;
            }else if(url != null && (url.startsWith("http://") || url.startsWith("https://"))){
            	Intent intent = new Intent(context,WebCenterActivity.class);
            	intent.putExtra("url", url);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
            }
        }
        
        return false;
    }
    
    /**
     * Applies only the personal and game rewrites and has no web-page fallback, so any URL not
     * sent to openDetail returns false without opening anything.
     */
    public boolean openFromWeb(String url, Bundle extras, Context context) {
        if (url != null) {
        	if(url.startsWith("http://bbs.example/home/")){
        		url = url.replaceAll("http://bbs.example/home/", "");
        		String regEx="[^0-9]"; 
        		Pattern p = Pattern.compile(regEx);
        		Matcher m = p.matcher(url);
        		url = "app://com.nd.cosbox/personal?uid=" + m.replaceAll("").trim();
        	}
        	
        	//赛事投注
        	if(url.startsWith("https://m.example/bet/")){
        		url = url.replaceAll("https://m.example/bet/", "");
        		url = "app://com.nd.cosbox/game?id=" + url.trim();
        	}
                
        	if(url.startsWith("http://bbs.example/discuz.php/thread?")
                    || url.startsWith("http://partner.example/mobile/index.shtml?module") 
                    || url.startsWith("app://")) {
                openDetail(url, extras, context);
                return true;
        	}
        }
        return false;
    }
    
	/**
	 * A URL that matches no route does nothing; a callback route receives the matched parameter
	 * map, which is the same object kept in the cache.
	 */
	public void openDetail(String url, Bundle extras, Context context) {
        if (context == null) {
            throw new ContextNotProvided("You need to supply a context for Router " + this.toString());
        }
        
        RouterParams params = paramsForUrl(url);
        if (params != null) {
	        RouterOptions options = params.routerOptions;
	        if (options.getCallback() != null) {
	            RouteContext routeContext = new RouteContext(params.openParams, extras, context);
	            options.getCallback().run(routeContext);
	        } else {
	        	 Intent intent = getIntent(url,extras,context);
	             context.startActivity(intent);
	        }
        }
	}
	
	 /**
	  * Unmatched route URLs get a bare WebCenterActivity Intent without the extras, and any
	  * exception gives a MainFragment Intent; other URLs choose the video or web activity from the
	  * "isVideo" extra.
	  */
	 public Intent getIntent(String url, Bundle extras, Context context) {
        Intent intent;
        if (context == null) {
            throw new ContextNotProvided("You need to supply a context for Router " + this.toString());
        }
        if(url.startsWith("http://bbs.example/discuz.php/thread?")
            || url.startsWith("http://partner.example/mobile/index.shtml?module") 
            || url.startsWith("app://")){
        	try {
        		RouterParams params = paramsForUrl(url);
        		if(params == null){
        			return new Intent(context,WebCenterActivity.class);
        		}
        		 intent = intentFor(context,  params);
        		 if(intent == null){
        			 return new Intent(context,WebCenterActivity.class);
        		 }
			} catch (Exception e) {
				return new Intent(context,MainFragment.class);
			}
        }else{
        	// without extras the default "isVideo" value applies
        	if(extras == null || extras.getBoolean("isVideo", true)){
        		intent = new Intent(context,WebViewForVideoActivity.class);
        	}else{
        		intent = new Intent(context,WebCenterActivity.class);
        	}
        }
        
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
	 }

    /**
     * Identity comparison: NEW_TASK is added only for the router's stored context, even if another
     * context is equal to it.
     */
    private void addFlagsToIntent(Intent intent, Context context) {
        if (context == _context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * A URL that matches no mapped route gives null.
     */
    public Intent intentFor(String url) {
       RouterParams params = paramsForUrl(url);
       if (params == null) { return null; }
       return intentFor(params);
    }

    /**
     * Default params are added first, so open params with the same key override them; the exact
     * strings "true" and "false" become boolean extras, e.g. hide=true gives
     * getBooleanExtra("hide") true.
     */
    private Intent intentFor(RouterParams params) {
        RouterOptions options = params.routerOptions;
        Intent intent = new Intent();

        if (options.getDefaultParams() != null) {
            for (Map.Entry<String, String> entry : options.getDefaultParams()
                    .entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<String, String> entry : params.openParams.entrySet()) {
            if (entry.getValue().equals("true")) {
                intent.putExtra(entry.getKey(), true);
            } else if (entry.getValue().equals("false")) {
                intent.putExtra(entry.getKey(), false);
            } else {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
         
        return intent;
    }
    
    /**
     * True only when the URL matches a mapped route that has a callback; unmatched URLs and class
     * routes give false.
     */
    public boolean isCallbackUrl(String url) {
    	RouterParams params = paramsForUrl(url);
    	if (params == null) {
    		return false;
    	}
    	RouterOptions options = params.routerOptions;
    	if(options.getCallback() != null){
    		return true;
    	}
    	return false;
    }
    
    public Intent intentFor(Context context, String url) {
       RouterParams params = paramsForUrl(url);
       if (params == null) { return null; }
       return intentFor(context, params);
    }

    /**
     * Returns null for callback routes; otherwise builds the extras, sets the mapped class as the
     * target and applies the NEW_TASK rule.
     */
    private Intent intentFor(Context context, RouterParams params) {
        RouterOptions options = params.routerOptions;
        Intent intent = null;
        if (options.getCallback() == null) {
	        intent = intentFor(params);
	        intent.setClass(context, options.getOpenClass());
	        addFlagsToIntent(intent, context);
        }
        return intent;
    }
    
    /**
     * If the URL cannot be parsed, the fallback URI is matched while the cache still uses the
     * original string as its key.
     */
    private RouterParams paramsForUrl(String url) {
    	url = cleanUrl(url);
        URI givenUri = URI
                .create("app://com.nd.cosbox/main?routid=main");
        try {
            givenUri = URI.create(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (givenUri.getQuery() == null) {
            url = url + "?id=-1";
            givenUri = URI.create(url);
        }

        	if(_cachedRoutes.get(url) == null){
        		RouterParams routerParams = null;
		        // The whole query is split on "=", so "uid=42" gives ["uid","42"] and "a=1&b=2"
		        // gives ["a","1&b","2"]; a pattern must split into the same number of pieces.
		        String[] givenUriParts = givenUri.getQuery().split("=");
		    	
		        // The HashMap's iteration order is not defined, so when several patterns match the
		        // same URL the first one found wins.
		        for (Map.Entry<String, RouterOptions> route : _routes.entrySet()) {
		        	String formatUrl = route.getKey();
		        	formatUrl = cleanUrl(formatUrl);
		            RouterOptions routerOptions = route.getValue();
		            URI formatUri = URI.create(formatUrl);
		            // Each mapped pattern needs a query; getQuery would otherwise be null here.
		            String[] formatUriParts = formatUri.getQuery().split("=");
	
		            // Compare each part of the uri (host, path etc) to see if this url matches the format
		            if (givenUri.getHost().equals(formatUri.getHost()) 
		            		&& givenUri.getPath().equals(formatUri.getPath())
		                    && formatUriParts.length == givenUriParts.length) {
		            	Map<String, String> givenParams = urlToParamsMap(givenUriParts,formatUriParts);
		            	if(givenParams != null){
		            		routerParams = new RouterParams();
	                		routerParams.openParams = givenParams;
	                		routerParams.routerOptions = routerOptions;
	                		break;
		            	}
		            }
		        }
		
		        if (routerParams == null) { return null; }
		        
		        	// Decoded query pairs are added on top of the bound pieces, so a parameter
		        	// named in both keeps the decoded query value.
		        	List<NameValuePair> parsedParams = URLEncodedUtils
		                    .parse(givenUri, "utf-8");
		            for (NameValuePair param : parsedParams) {
		                routerParams.openParams.put(param.getName(), param.getValue());
		            }
		        
	        		_cachedRoutes.put(url, routerParams);
	        	return routerParams;
        	}else{
        		return _cachedRoutes.get(url);
        	}
    }

    /**
     * Pairs pieces by index; for pattern ["uid",":uid"] and given ["uid","42"] it returns
     * {uid=42}, and any literal piece that differs returns null.
     */
    private Map<String, String> urlToParamsMap(String[] givenUrlParts, String[] formatUrlParts) {
        Map<String, String> openParams = new HashMap<String, String>();
        
        for (int i = 0; i < formatUrlParts.length; i++) {
        	String formatUriPart = formatUrlParts[i];
            String givenUriPart = givenUrlParts[i];
            // A piece must not be empty, since charAt(0) is read before comparing.
            if (formatUriPart.charAt(0) == ':') {
                String key = formatUriPart.substring(1, formatUriPart.length());
                openParams.put(key, givenUriPart);
            } else {
                if (!formatUriPart.equals(givenUriPart)) {
                    return null;
                }
            }
        }
        return openParams;
	}

	private String cleanUrl(String url) {
        if (url.startsWith("/")) {
            url = url.substring(1, url.length());
        }
        return url;
    }
    
	/**
	 * One resolved match: the bound and query parameters together with the options of the route
	 * that matched.
	 */
	private static class RouterParams {
    	public Map<String,String> openParams;
    	public RouterOptions routerOptions;
    }
    
    public static class RouterOptions {
        Class<? extends Activity> _klass;
        RouterCallback _callback;
        Map<String, String> _defaultParams;

        public RouterOptions() {

        }

        public RouterOptions(Class<? extends Activity> klass) {
            setOpenClass(klass);
        }

        public RouterOptions(Map<String, String> defaultParams) {
            setDefaultParams(defaultParams);
        }

        public RouterOptions(Map<String, String> defaultParams, Class<? extends Activity> klass) {
            setDefaultParams(defaultParams);
            setOpenClass(klass);
        }

        public void setOpenClass(Class<? extends Activity> klass) {
            this._klass = klass;
        }

        public Class<? extends Activity> getOpenClass() {
            return this._klass;
        }

        public RouterCallback getCallback() {
            return _callback;
        }

        public void setCallback(RouterCallback _callback) {
            this._callback = _callback;
        }

        public void setDefaultParams(Map<String, String> defaultParams) {
            this._defaultParams = defaultParams;
        }

        public Map<String, String> getDefaultParams() {
            return _defaultParams;
        }
    }
    
    public static abstract class RouterCallback {
        public abstract void run(RouteContext context);
    }

    /**
     * Passed to a route callback with the matched parameters and the extras and context given to
     * openDetail.
     */
    public class RouteContext {
        Map<String, String> _params;
        Bundle _extras;
        Context _context;

        public RouteContext(Map<String, String> params, Bundle extras, Context context) {
            this._params = params;
            this._extras = extras;
            this._context = context;
        }

        public Map<String, String> getParams() {
            return _params;
        }

        public Bundle getExtras() {
            return _extras;
        }

        public Context getContext() {
            return _context;
        }
    }

    /**
     * Thrown by openExternal, openDetail and getIntent when the context argument is null.
     */
    public static class ContextNotProvided extends RuntimeException {

		private static final long serialVersionUID = -1381427067387547157L;

		public ContextNotProvided(String detailMessage) {
            super(detailMessage);
        }

    }
    
	public static class RouteNotFoundException extends RuntimeException {

		private static final long serialVersionUID = -2278644339983544651L;

		public RouteNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }
}
