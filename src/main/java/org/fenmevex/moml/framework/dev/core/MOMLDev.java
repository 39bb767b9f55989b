/*
 * Registers the WallPaperManager and Image object classes with the object manager of the MOML
 * context that owns the given view, passing each class by its fully qualified name.
 */
package org.fenmevex.moml.framework.dev.core;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;

public class MOMLDev {
	public static void init(MOMLView view) {
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(view);
		
		context.getObjectManager().registerBaseObjectClass(null, "org.fenmevex.moml.framework.pub.object." + "WallPaperManager");
		context.getObjectManager().registerBaseObjectClass(null, "org.fenmevex.moml.framework.pub.object." + "Image");
	}
}
