/*
 * Holds the server base URLs and the relative endpoint paths of the API, and turns those paths
 * into absolute URLs in place. BASEURL and BASEURL2 pick the server pair and default to the test
 * pair. changeUrl then rewrites each endpoint field by putting one of the two bases in front of
 * its path. Until changeUrl runs, the endpoint fields hold bare paths such as "user/login", so
 * reading them earlier gives a relative path.
 */
package com.fenviza.net;

public class Config {
	public static enum DeployVer {
		Official, Test
	};

	public static final String BASEURL_OFFICIAL = "http://api.wardrobe.example/api2/";
	public static final String BASEURL_OFFICIAL2 = "http://api.wardrobe.example/api3/";

	public static final String BASEURL_TEST = "http://203.0.113.10:8080/api2/";
	public static final String BASEURL_TEST2 = "http://203.0.113.10:8080/api3/";

	public static final String app_secret = "YOUR_APP_SECRET";

	public static String version = "2.36";

	/**
	 * This is the active base pair. To target the official server, assign BASEURL_OFFICIAL and
	 * BASEURL_OFFICIAL2 here before changeUrl runs, because changeUrl copies whatever these hold
	 * at call time into every endpoint field.
	 */
	public static String BASEURL = BASEURL_TEST;
	public static String BASEURL2 = BASEURL_TEST2;

	/**
	 * These are relative endpoint paths. Several share a path (UPDATAUSER and GETUSERINFO are both
	 * "user/info"), but each is a separate field and changeUrl prefixes each one separately.
	 */
	public static String BASEURL_REGISTER = "user/reg";
	public static String BASEURL_SENDMESSAGE = "user/regcode";
	public static String BASEURL_LOGIN = "user/login";
	public static String BASEURL_NEWPSW = "user/setpass";
	public static String BASEURL_NEWPSWSEND = "user/passcode";
	public static String BASEURL_UPDATAUSER = "user/info";
	public static String BASEURL_GETUSERINFO = "user/info";
	public static String BASEURL_GETCITYNAME = "city/list";
	public static String BASEURL_GETTODAYWEATHER = "request/weather";
	public static String BASEURL_GETSEVENWEATHER = "request/sevend";
	public static String BASEURL_GETHISTORYCITY = "user/city_list";
	public static String BASEURL_UPHISTORYCITY = "user/city_edit";
	public static String BASEURL_UPDRESS = "user/wardrobe_edit";
	public static String BASEURL_GETLIST = "user/wardrobe_list";
	public static String BASEURL_DOWNMYSIZE = "user/size_view";
	public static String BASEURL_UPMYSIZE = "user/size_edit";
	public static String BASEURL_DELMYDRESS = "user/wardrobe_del";
	public static String BASEURL_GETDRESSINFO = "user/wardrobe_info";
	public static String BASEURL_UPLOADSHARE = "user/wardrobe_info";
	public static String BASEURL_UPJIEPAI = "user/jiepai_edit";
	public static String BASEURL_DOWNJIEPAI = "user/jiepai_list";
	public static String BASEURL_DOWNJIEPAIINFO = "user/jiepai_info";
	public static String BASEURL_JIEPAIDEL = "user/jiepai_del";
	public static String BASEURL_WODARESULT = "user/wardrobe_wlist";
	public static String BASEURL_CHUCHAIEDIT = "chuchai/edit";
	public static String BASEURL_CHUCHAILIST = "chuchai/list";
	public static String BASEURL_GETWODALIST = "user/wardrobe_glist";
	public static String BASEURL_UPWODARESULT = "user/wardrobe_wedit";
	public static String BASEURL_DELWODARESULT = "user/wardrobe_gdel";
	public static String BASEURL_MAINTODAYDRESS = "wardrobe/today";
	public static String BASEURL_UPDATA = "version/check";
	public static String BASEURL_CHOTHESFICATION = "request/clothestype";
	public static String BASEURL_ISLIKE2 = "wardrobe/like";

	/**
	 * These repeat paths used above, but changeUrl prefixes them with BASEURL2. So LOGIN2 ends up
	 * under the api3 base while LOGIN stays under the api2 base of the chosen pair.
	 */
	public static String BASEURL_UPDRESS2 = "user/wardrobe_edit";
	public static String BASEURL_GETDRESSINFO2 = "user/wardrobe_info";
	public static String BASEURL_WODARESULT2 = "user/wardrobe_wlist";
	public static String BASEURL_GETHISTORYCITY2 = "user/city_list";
	public static String BASEURL_GETCITYNAME2 = "city/list";
	public static String BASEURL_LOGIN2 = "user/login";
	public static String BASEURL_GETWODALIST2 = "user/wardrobe_glist";
	public static String BASEURL_LIKETJDP = "user/wardrobe_like";
	public static String BASEURL_DOWNJIEPAI2 = "user/jiepai_list";
	public static String BASEURL_GETUSERINFO2 = "user/info";

	public static String BASEURL_GETPUSH = "request/initialize";
	
	public static String BASEURL_GETTAOBAOLOGIN = "user/wardrobe_taobaologin";
	public static  String BASEURL_GETTAOBAOLIST = "user/wardrobe_taobaoitems";
	public static String BASEURL_GETTAOBAOINFO = "user/wardrobe_taobaoinfo";

	/**
	 * Rewrites each listed field as base + path. A second call puts the base in front again,
	 * turning ".../api2/user/reg" into ".../api2/.../api2/user/reg", so it must run exactly once
	 * and only after the bases are final.
	 */
	public static void changeUrl() {
		BASEURL_REGISTER = BASEURL + BASEURL_REGISTER;
		BASEURL_SENDMESSAGE = BASEURL + BASEURL_SENDMESSAGE;
		BASEURL_LOGIN = BASEURL + BASEURL_LOGIN;
		BASEURL_NEWPSW = BASEURL + BASEURL_NEWPSW;
		BASEURL_NEWPSWSEND = BASEURL + BASEURL_NEWPSWSEND;
		BASEURL_UPDATAUSER = BASEURL + BASEURL_UPDATAUSER;
		BASEURL_GETUSERINFO = BASEURL + BASEURL_GETUSERINFO;
		BASEURL_GETCITYNAME = BASEURL + BASEURL_GETCITYNAME;
		BASEURL_GETHISTORYCITY = BASEURL + BASEURL_GETHISTORYCITY;
		BASEURL_UPHISTORYCITY = BASEURL + BASEURL_UPHISTORYCITY;
		BASEURL_UPDRESS = BASEURL + BASEURL_UPDRESS;
		BASEURL_DOWNMYSIZE = BASEURL + BASEURL_DOWNMYSIZE;
		BASEURL_UPMYSIZE = BASEURL + BASEURL_UPMYSIZE;
		BASEURL_DELMYDRESS = BASEURL + BASEURL_DELMYDRESS;
		BASEURL_GETDRESSINFO = BASEURL + BASEURL_GETDRESSINFO;
		BASEURL_UPLOADSHARE = BASEURL + BASEURL_UPLOADSHARE;
		BASEURL_UPJIEPAI = BASEURL + BASEURL_UPJIEPAI;
		BASEURL_DOWNJIEPAI = BASEURL + BASEURL_DOWNJIEPAI;
		BASEURL_DOWNJIEPAIINFO = BASEURL + BASEURL_DOWNJIEPAIINFO;
		BASEURL_JIEPAIDEL = BASEURL + BASEURL_JIEPAIDEL;
		BASEURL_WODARESULT = BASEURL + BASEURL_WODARESULT;
		BASEURL_CHUCHAIEDIT = BASEURL + BASEURL_CHUCHAIEDIT;
		BASEURL_CHUCHAILIST = BASEURL + BASEURL_CHUCHAILIST;
		BASEURL_GETWODALIST = BASEURL + BASEURL_GETWODALIST;
		BASEURL_UPWODARESULT = BASEURL + BASEURL_UPWODARESULT;
		BASEURL_DELWODARESULT = BASEURL + BASEURL_DELWODARESULT;
		// These three go to BASEURL2 even though they are declared among the BASEURL paths. With
		// the default pair, today's dress becomes the api3 base followed by "wardrobe/today".
		BASEURL_MAINTODAYDRESS = BASEURL2 + BASEURL_MAINTODAYDRESS;
		BASEURL_GETTODAYWEATHER = BASEURL2 + BASEURL_GETTODAYWEATHER;
		BASEURL_GETSEVENWEATHER = BASEURL2 + BASEURL_GETSEVENWEATHER;
		BASEURL_UPDATA = BASEURL + BASEURL_UPDATA;

		BASEURL_UPDRESS2 = BASEURL2 + BASEURL_UPDRESS2;
		BASEURL_ISLIKE2 = BASEURL2 + BASEURL_ISLIKE2;
		BASEURL_GETDRESSINFO2 = BASEURL2 + BASEURL_GETDRESSINFO2;
		BASEURL_WODARESULT2 = BASEURL2 + BASEURL_WODARESULT2;
		// GETLIST also goes to BASEURL2, unlike the other fields in its group.
		BASEURL_GETLIST = BASEURL2 + BASEURL_GETLIST;
		BASEURL_GETHISTORYCITY2 = BASEURL2 + BASEURL_GETHISTORYCITY2;
		BASEURL_GETCITYNAME2 = BASEURL2 + BASEURL_GETCITYNAME2;
		BASEURL_LOGIN2 = BASEURL2 + BASEURL_LOGIN2;
		BASEURL_GETWODALIST2 = BASEURL2 + BASEURL_GETWODALIST2;
		BASEURL_LIKETJDP = BASEURL2 + BASEURL_LIKETJDP;
		BASEURL_DOWNJIEPAI2 = BASEURL2 + BASEURL_DOWNJIEPAI2;
		BASEURL_GETUSERINFO2 = BASEURL2 + BASEURL_GETUSERINFO2;

		BASEURL_GETPUSH = BASEURL2 + BASEURL_GETPUSH;
		
		// The taobao endpoints are also built on BASEURL2.
		BASEURL_GETTAOBAOLOGIN=BASEURL2 +BASEURL_GETTAOBAOLOGIN;
		BASEURL_GETTAOBAOLIST=BASEURL2 +BASEURL_GETTAOBAOLIST;
		BASEURL_GETTAOBAOINFO=BASEURL2 +BASEURL_GETTAOBAOINFO;
	}
}
