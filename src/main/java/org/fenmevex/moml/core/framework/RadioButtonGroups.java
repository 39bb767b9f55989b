/*
 * Tracks radio buttons per group id, so that selecting an index checks one button and unchecks the
 * rest of its group. addButton registers buttons and numbers them, and selectIndex relies on those
 * numbers.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;

public final class RadioButtonGroups {
   private HashMap groups;

   
   public RadioButtonGroups() {
      this.groups = new HashMap();
   }
   
   
   /**
    * groupId must already have been registered through addButton. Each button's checked state and
    * its selected attribute ("true" or "false") follow whether its mIndex equals index.
    */
   public final void selectIndex(final String groupId, final int index) {
      ArrayList buttons = (ArrayList)this.groups.get(groupId);
      Iterator i = buttons.iterator();
      while (i.hasNext()) {
         MOMLUIRadioButton curButton = (MOMLUIRadioButton)i.next();
         boolean bIscurIndex = curButton.mIndex == index;
         curButton.setChecked(bIscurIndex);
         curButton.setAttrValue("selected", String.valueOf(bIscurIndex));
      }
   }
   
   
   /**
    * Also sets this object as the button's radio listener. A button already in the group is
    * ignored. A later button takes the group's current size as its mIndex, so the second button
    * added gets 1.
    */
   public final void addButton(final String groupId, final MOMLUIRadioButton button) {
      button.mRadioEventUIListener = this;
      
      if (this.groups.get(groupId) == null) {
         ArrayList arr = new ArrayList();
         arr.add(button);
         this.groups.put(groupId, arr);
      } else if (((ArrayList)this.groups.get(groupId)).indexOf(button) == -1) {
         button.mIndex = ((ArrayList)this.groups.get(groupId)).size();
         ((ArrayList)this.groups.get(groupId)).add(button);
      }
   }
   
   
   public final void removeButton(final String groupId, final MOMLUIRadioButton button) {
      if (this.groups.get(groupId) != null)
         ((ArrayList)this.groups.get(groupId)).remove(button);
   }
}
