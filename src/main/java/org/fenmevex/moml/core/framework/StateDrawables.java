package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 정적 상태 Drawable 팩토리 — 각 위젯 타입별 StateListDrawable을 생성한다.
 */
public final class StateDrawables {

	/**
	 * focused/pressed 상태 drawable 1개 + 기본 상태 drawable 1개(있다면)를 조합한다.
	 *
	 * @param specified 기본 상태에 대응하는 drawable (null이면 등록하지 않음)
	 * @param def focused 또는 pressed 상태에 대응하는 drawable
	 * @return 포커스 상태용 StateListDrawable
	 */
	public static StateListDrawable createFocusDrawable(Drawable specified,
			Drawable def) {
		// StateListDrawable uses the first state set that matches, so the order of addState calls
		// decides the result. A negative attribute means the state must be off.
		final int[] mStateAttrs = new int[] {
				android.R.attr.state_focused, android.R.attr.state_pressed,
				-android.R.attr.state_pressed,
				-android.R.attr.state_focused,
				android.R.attr.state_pressed };
		Drawable[] mStateResIds = new Drawable[] { specified, def };
		StateListDrawable mElementDrawable = new StateListDrawable();
		// Focused and not pressed, then focused and pressed, then not focused but pressed, all
		// show def.
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[2]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[1]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[3], mStateAttrs[4]}, mStateResIds[1]);
		// The empty state set matches every state, so it has to come last; without specified,
		// other states draw nothing.
		if (specified != null)
			mElementDrawable.addState(new int[] {}, mStateResIds[0]);
		return mElementDrawable;
	}

	/**
	 * focused, selected, pressed 상태를 구분하여 drawable을 조합한다.
	 *
	 * @param specified 기본 상태에 대응하는 drawable
	 * @param def pressed 상태에 대응하는 drawable
	 * @param specifiedFocus focused 또는 selected 상태에 대응하는 drawable
	 * @param defaultFocus focused + selected 또는 pressed + selected 상태에 대응하는 drawable
	 * @return 포커스 상태용 StateListDrawable (selected 구분 포함)
	 */
	public static StateListDrawable createPressDrawable(
			Drawable specified, Drawable def,
			Drawable specifiedFocus, Drawable defaultFocus) {
		// Each state set uses a positive attribute for "on" and a negative one for "off". The
		// first state set that matches wins.
		final int[] mStateAttrs = new int[] { android.R.attr.state_focused,
				-android.R.attr.state_focused, android.R.attr.state_selected,
				-android.R.attr.state_selected, android.R.attr.state_pressed,
				-android.R.attr.state_pressed };
		Drawable[] mStateResIds = new Drawable[] {
				specified,
				def,
				specifiedFocus,
				defaultFocus };
		
		StateListDrawable mElementDrawable = new StateListDrawable();
		// Default State
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[3], mStateAttrs[5]}, mStateResIds[0]);
		// Selected State
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[2], mStateAttrs[5]}, mStateResIds[2]);
		// Focused State
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[3], mStateAttrs[5]}, mStateResIds[2]);
		// Focused Selected State
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[2], mStateAttrs[5]}, mStateResIds[3]);
		// Pressed State
		mElementDrawable.addState(new int[]{mStateAttrs[3], mStateAttrs[4]}, mStateResIds[1]);
		//  Pressed Selected State
		mElementDrawable.addState(new int[]{mStateAttrs[2], mStateAttrs[4]}, mStateResIds[3]);
		return mElementDrawable;
	}
	
	/**
	 * checked 상태를 구분하는 위젯용 drawable을 조합한다.
	 *
	 * @param specified unchecked 상태에 대응하는 drawable
	 * @param specifiedPress unchecked + pressed/focused 상태에 대응하는 drawable
	 * @param def checked 상태에 대응하는 drawable
	 * @param defPress checked + pressed/focused 상태에 대응하는 drawable
	 * @return checked 상태용 StateListDrawable
	 */
	public static StateListDrawable createCheckedDrawable(Drawable specified,
			Drawable specifiedPress, Drawable def, Drawable defPress) {
		// The first state set that matches wins. Sets that require the window to be unfocused come
		// first, then pressed and focused sets, then the plain checked and unchecked fallbacks.
		final int[] mStateAttrs = new int[] { android.R.attr.state_checked,
				-android.R.attr.state_checked, android.R.attr.state_focused,
				-android.R.attr.state_focused, android.R.attr.state_pressed,
				-android.R.attr.state_pressed, android.R.attr.state_window_focused,
				-android.R.attr.state_window_focused, android.R.attr.state_enabled };
		
		// Even indexes are checked drawables and odd indexes are unchecked ones, ordered plain
		// then press.
		Drawable[] mStateResIds = new Drawable[] { def, specified, defPress, specifiedPress };

		StateListDrawable mElementDrawable = new StateListDrawable();
		// state_enabled + window 포커스 없음
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[7], mStateAttrs[8]}, mStateResIds[0]);
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[7], mStateAttrs[8]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[4], mStateAttrs[8]}, mStateResIds[2]);
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[4], mStateAttrs[8]}, mStateResIds[3]);
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[2], mStateAttrs[8]}, mStateResIds[2]);
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[2], mStateAttrs[8]}, mStateResIds[3]);
		// Enabled State
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[8]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[8]}, mStateResIds[0]);
		
		// The rows below apply only to disabled items, because every enabled case is matched
		// above.
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[7]}, mStateResIds[0]);
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[7]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[0], mStateAttrs[2]}, mStateResIds[2]);
		mElementDrawable.addState(new int[]{mStateAttrs[1], mStateAttrs[2]}, mStateResIds[3]);
		mElementDrawable.addState(new int[]{mStateAttrs[1]}, mStateResIds[1]);
		mElementDrawable.addState(new int[]{mStateAttrs[0]}, mStateResIds[0]);
		return mElementDrawable;
	}
}
