package org.fenmevex.moml.framework.pub.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MOMLExport 属性标注
 * @description 标注需要导出给 MOML 运行时使用的函数
 * @usage 在你希望导出的方法上添加 @MOMLExport
 * <code>
 * 	@ MOMLExport
 * 	public void yourMethod(){
 * 		// Your Code Here
 * 	}
 * </code>
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface MOMLExport 
{
	
}
