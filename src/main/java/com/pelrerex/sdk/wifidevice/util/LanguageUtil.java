/*
 * Turns the device's current locale into a lowercase language tag for HTTP requests. Chinese is
 * split by region, supported languages pass through as they are, and anything else falls back to
 * en-us.
 */
package com.pelrerex.sdk.wifidevice.util;

import android.content.Context;

import java.util.ArrayList;

public class LanguageUtil {
	
	private static final String TAG=LanguageUtil.class.getSimpleName();
	public static final String ZH="zh-cn";
	public static final String ZH_TW="zh-tw";
	public static final String ZH_HK="zh-hk";
	public static final String EN="en-us";
	public static final String NL="nl";
	public static final String JA="ja";
	public static final String FR="fr";
	public static final String DE="de";
	public static final String IT="it";
	public static final String RU="ru";
	public static final String ES="es";
	public static final String CS="cs";
	public static final String ZH_MO="zh-mo";
	
	/**
	 * Only the bare two-letter entries can match in the lookup loop, because locale language codes
	 * carry no region. The zh entries are handled by their own branch, and English still ends as
	 * en-us through the default.
	 */
	private static final ArrayList<String> SUPPORT_LANGUAGE=new ArrayList<String>();
	static{
		SUPPORT_LANGUAGE.add(NL);
		SUPPORT_LANGUAGE.add(FR);
		SUPPORT_LANGUAGE.add(DE);
		SUPPORT_LANGUAGE.add(IT);
		SUPPORT_LANGUAGE.add(RU);
		SUPPORT_LANGUAGE.add(ES);
		SUPPORT_LANGUAGE.add(ZH);
		SUPPORT_LANGUAGE.add(ZH_TW);
		SUPPORT_LANGUAGE.add(ZH_HK);
		SUPPORT_LANGUAGE.add(EN);
		SUPPORT_LANGUAGE.add(JA);
		SUPPORT_LANGUAGE.add(CS);
	}
	
	/**
	 * Examples: zh with TW gives zh-tw, zh with SG gives zh-cn, fr with CA gives fr, and pt with
	 * BR is not in the list so it gives en-us.
	 */
	public static String getLanguage4Http(Context context){
		String country=getCountry(context);
		String language=getLanguage(context);
		String lan=EN;
		if("zh".equals(language)) {
			if("HK".equals(country)) {
				lan= ZH_HK;
			} else if("TW".equals(country)) {
				lan= ZH_TW;
			}else if("MO".equals(country)) {
				lan= ZH_MO;
			}else{
				lan= ZH;
			}
		} else {
			lan=EN;
			for(int i=0;i<SUPPORT_LANGUAGE.size();i++) {
				if(SUPPORT_LANGUAGE.get(i).equals(language)) {
					lan= language;
					break;
				}
			}
		}
		return lan;
	}
	
	public static String getCountry(Context context){
		// Reads the primary locale of the context's current resource configuration. The country is
		// an uppercase code such as TW, or an empty string when the locale has none.
		return context.getResources().getConfiguration().locale.getCountry();
	}
	
	public static String getLanguage(Context context){
		return context.getResources().getConfiguration().locale.getLanguage();
	}

}
