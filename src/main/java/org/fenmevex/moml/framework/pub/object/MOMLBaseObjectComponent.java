/*
 * Provides a MOMLComponent whose only working member is the context, stored by initBase and
 * returned by getContext; the constructor ignores its argument, and callFunction, getBase and
 * getObjectApiInfo return null, so callers must check for null before using them.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.Context;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLBaseObjectComponent
  implements MOMLComponent
{
  private Context context;
  
  public MOMLBaseObjectComponent(MOMLObjectComponent base) {}
  
  @Override
  public String callFunction(String functionName, ArrayList params)
  {
    return null;
  }
  
  @Override
  public MOMLComponent getBase()
  {
    return null;
  }
  
  @Override
  public android.content.Context getContext()
  {
    return context;
  }
  
  @Override
  public ObjectApiInfo getObjectApiInfo()
  {
    return null;
  }
  
  @Override
  public void initBase(android.content.Context context, MOMLComponent owner, Object param, MOMLObject object)
  {
    this.context = context;
  }
}
