/*
 * Gives scripts a "media" object that lists images, audio or video stored on the device. Each of
 * the three list methods ignores its argument and calls listMedia with a fixed type keyword.
 * listMedia builds a MediaQueryFacade on the window context and returns that facade's string
 * result unchanged. The registration is built on the first call to getObjectApiInfo and cached in
 * a static field.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.MediaQueryFacade;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * MOML 엔진에서 단말 미디어를 다루기 위한 클래스<br/>
 *
 */
public class MOMLMedia extends EventDispatcher {

	public static final String CLASS_NAME = MOMLString.class.getName();
	public static ObjectApiInfo objApiInfo;

	public MOMLMedia(MOMLContext momlContext) {
		super(momlContext);
	}

	static public ObjectApiInfo getObjectApiInfo() {
		if ( objApiInfo == null ) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("media", "1.1.0.dev", "1.1.0", "", MOMLMedia.class.getSuperclass());

			objApiInfo.registerMethod("imageList",null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("audioList",null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("videoList",null, 1, "1.1.0.dev", "1.1.0", "");
		} 
		return objApiInfo;
	}
	
	
	/**
	 * 단말에 저장된 이미지를 조회한다.<br/>
	 * 
	 * @param source
	 * 			  사용되지 않음
	 */
	public String imageList(String source) {
		return this.listMedia("image");
	}
	
	public String audioList(String source) {
		return this.listMedia("audio");
	}
	
	public String videoList(String source) {
		return this.listMedia("video");
	}
	
	@Override
	public String getName() {
		return "media";
	}
	
	private String listMedia(String type) {
		
		// A new facade is created on each call, so nothing is cached between queries.
		String resultStr = new MediaQueryFacade(getWindowContext()).queryMedia(type);
		return resultStr;
	}

}
