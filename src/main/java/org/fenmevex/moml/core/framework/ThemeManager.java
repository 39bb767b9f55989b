package org.fenmevex.moml.core.framework;

import java.util.HashMap;

/**
 * 테마 매니저 — 플랫폼 테마 리소스 경로를 제공하고 테마 스타일 셋을 관리한다.
 */
public final class ThemeManager {

	private HashMap mThemes;

	/**
	 * ThemeManager 생성 및 기본 테마 셋 초기화.
	 */
	public ThemeManager() {
		initThemes();
	}

    /**
     * 플랫폼별 테마 리소스 경로를 반환한다.
     * @param platform 플랫폼 이름 ("android", "ios", "fenmevex")
     * @return 테마 XML 파일의 embed 경로
     */
	public static String getThemePath(String platform) {
		// Any other platform name falls back to the android theme. A null platform throws.
		if (platform.equals("android")) {
			platform = "androidTheme.xml";
		} else if (platform.equals("ios")) {
			platform = "iosTheme.xml";
		} else if (platform.equals("fenmevex")) {
			platform = "fenmevexTheme.xml";
		} else {
			platform = "androidTheme.xml";
		}
		return "embed:/org_fenmevex_moml_framework/theme/" + platform;
	}
	
	/**
	 * reset replaces the map, so themes added with putTheme are discarded and root and default
	 * become empty again.
	 */
	private void initThemes() {
		mThemes = new HashMap();
		mThemes.put("root", new ThemeStyleSet());
		mThemes.put("default", new ThemeStyleSet());
	}
	
	/**
	 * @return "root" 테마 스타일 셋
	 */
	public ThemeStyleSet getRootTheme() {
		return (ThemeStyleSet) mThemes.get("root");
	}
	
	/**
	 * 주어진 이름과 테마 스타일 셋을 셋 한다.
	 * 
	 * @param name
	 * @param theme
	 */
	public void putTheme(String name, ThemeStyleSet theme)
	{
		// A theme with the same name is replaced, including "root" or "default".
		mThemes.put(name, theme);
	}
	
	/**
	 * @return "default" 테마 스타일 셋
	 */
	public ThemeStyleSet getDefaultTheme() {
		return (ThemeStyleSet) mThemes.get("default");
	}
	
	/**
	 * 테마를 초기화한다.
	 */
	public void reset() {
		initThemes();
	}
}
