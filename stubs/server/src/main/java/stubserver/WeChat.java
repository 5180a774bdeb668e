// Stands in for WeChat's sign-in web API (api.weixin.qq.com), which LoginActivity calls after the
// WeChat stand-in hands it a code: /sns/oauth2/access_token (code -> token and openid) and
// /sns/userinfo (the profile for that token). Accounts are the seed's "wechat" table, by code;
// a code is spent by its first use.
package stubserver;

import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.Store.map;

class WeChat {
	/** A non-null answer when the request is for WeChat's API. */
	static Object route(Store s, Req r) {
		if (!r.host.equals("api.weixin.qq.com")) return null;
		if (r.path.equals("/sns/oauth2/access_token")) {
			Map<String, Object> a = s.find("wechat", "code", r.get("code"));
			if (a == null || a.containsKey("used") || !"authorization_code".equals(r.get("grant_type"))) return map("errcode", 40029, "errmsg", "invalid code");
			a.put("used", true); // a code is good for one sign-in, as WeChat's are
			return map("access_token", token(a), "expires_in", 7200, "refresh_token", "rt-" + a.get("openid"),
					"openid", a.get("openid"), "scope", "snsapi_userinfo");
		}
		if (r.path.equals("/sns/userinfo")) {
			Map<String, Object> a = s.find("wechat", "openid", r.get("openid"));
			if (a == null || !token(a).equals(r.get("access_token"))) return map("errcode", 40001, "errmsg", "invalid credential");
			return map("openid", a.get("openid"), "nickname", a.get("nickname"), "sex", a.get("sex"),
					"headimgurl", a.get("headimgurl"), "unionid", a.get("openid"));
		}
		r.status = 404;
		return map("errcode", 40066, "errmsg", "invalid url");
	}

	static String token(Map<String, Object> a) {
		return "wxat-" + a.get("openid");
	}
}
