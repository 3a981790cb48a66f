/*
 * Renders one row of the active-keyboard list with up, down and delete buttons, and rewrites the
 * shared keyboard ordering held in static maps on Dict when one is pressed. Dict.activeKeyboards
 * maps position to keyboard id, Dict.keyboardPositions maps keyboard id back to position,
 * Dict.keyboardValues is indexed by position, and Dict.keyboardOrderKeys maps keyboard id to the
 * key passed to IMEEnv.setKeyboardOrder. Each action rebuilds those maps, saves every position
 * through IMEEnv, then asks the SettingKeyboardManager to mirror the change in the visible list.
 * onBindView must run before any action, since it sets the key that the actions look up.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.library.Dict;

import java.util.HashMap;

public class KbModifyPreference extends Preference
{
	/**
	 * Title and numeric keyboard id of this row, both filled in by onBindView from the
	 * preference's title and key; key stays null until the row is bound.
	 */
	private String title;
	private Integer key;
	/**
	 * dialogBuilder and dialog hold the delete confirmation, and keyboardManager receives list
	 * updates and is also the Context that dialog is built on.
	 */
	AlertDialog.Builder dialogBuilder;
	SettingKeyboardManager keyboardManager;
	AlertDialog dialog;
	/**
	 * Needed before a delete tap, because the confirmation dialog uses this manager as its
	 * Context; without it, moves and deletes still rewrite Dict but the visible list is not
	 * updated.
	 */
	public final void setKeyboardManager(SettingKeyboardManager keyboardmanager)
	{
		keyboardManager = keyboardmanager;
	}
	public KbModifyPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Nothing is stored in SharedPreferences, because the order is saved through
		// IMEEnv.setKeyboardOrder instead; the drag_keyboard layout supplies the title, up, down
		// and delete views that onBindView looks up.
		setPersistent(false);
		setLayoutResource(R.layout.drag_keyboard);
	}
	/**
	 * Swaps this keyboard with the one above it.
	 */
	public final void moveUp() {
		// activeCount is taken before the maps are cleared, so the save loop at the end covers
		// every old position.
		int activeCount=Dict.activeKeyboards.size();
		if(activeCount>0){
			// Unboxing here needs key to be bound and present in keyboardPositions.
			int index = Dict.keyboardPositions.get(key);
			HashMap<Integer, Integer> newOrderKeys=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newPositions=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newActiveKeyboards=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newValues=new HashMap<Integer, Integer>();
			// Builds swapped copies in which the entries at index-1 and index trade places and
			// every other position is copied as is. Example: activeKeyboards {0:A, 1:B, 2:C} with
			// this row as B yields {0:B, 1:A, 2:C}, with keyboardPositions B to 0 and A to 1 and
			// keyboardValues swapped the same way; keyboardOrderKeys entries keep their values.
			for(int i=0;i<Dict.activeKeyboards.size();i++){
				if(i==index-1){
					newOrderKeys.put(Dict.activeKeyboards.get(index),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(index)));
					newPositions.put(Dict.activeKeyboards.get(index),index-1);
					
					newActiveKeyboards.put(index-1,Dict.activeKeyboards.get(index));
					newValues.put(index-1, Dict.keyboardValues.get(index));
				}else if(i==index){
					
					newOrderKeys.put(Dict.activeKeyboards.get(index-1),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(index-1)));
					newPositions.put(Dict.activeKeyboards.get(index-1),index);
					newActiveKeyboards.put(index,Dict.activeKeyboards.get(index-1));
					newValues.put(index, Dict.keyboardValues.get(index-1));
				}else{
					newOrderKeys.put(Dict.activeKeyboards.get(i),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(i)));
					newPositions.put(Dict.activeKeyboards.get(i),i);
					newActiveKeyboards.put(i,Dict.activeKeyboards.get(i));
					newValues.put(i,Dict.keyboardValues.get(i));
				}
			}
			// Removes the old entries so that the putAll calls below install the rebuilt mapping.
			for(int i=0;i<Dict.activeKeyboards.size();i++){
				
				Dict.keyboardOrderKeys.remove(Dict.activeKeyboards.get(i));
				Dict.keyboardPositions.remove(Dict.activeKeyboards.get(i));
				Dict.activeKeyboards.remove(i);
				Dict.keyboardValues.remove(i);
			
			}
			Dict.activeKeyboards.putAll(newActiveKeyboards);
			Dict.keyboardOrderKeys.putAll(newOrderKeys);
			Dict.keyboardPositions.putAll(newPositions);
			Dict.keyboardValues.putAll(newValues);
			// Saves each keyboard's new position under its order key and skips positions that hold
			// no keyboard.
			for(int i=0;i<activeCount;i++){
				if(Dict.activeKeyboards.get(i)!=null)	IMEEnv.getInstance().setKeyboardOrder(Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(i)), i);
			}
			if(keyboardManager != null)
			{
				// Mirrors the swap in the visible preference list.
				keyboardManager.swapPreferenceOrder(index, index-1);
			}
		}
	}
	/**
	 * Swaps this keyboard with the one below it.
	 */
	public final void moveDown() {
		int activeCount=Dict.activeKeyboards.size();
		if(activeCount>0){
			int index = Dict.keyboardPositions.get(key);
			HashMap<Integer, Integer> newOrderKeys=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newPositions=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newActiveKeyboards=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newValues=new HashMap<Integer, Integer>();
			// Mirror of moveUp in which index and index+1 trade entries: with {0:A, 1:B, 2:C} and
			// this row as B, the result is {0:A, 1:C, 2:B}. The last row has no down listener, so
			// index+1 exists whenever this runs from a tap.
			for(int i=0;i<Dict.activeKeyboards.size();i++){
				if(i==index){
					newOrderKeys.put(Dict.activeKeyboards.get(index+1),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(index+1)));
					newPositions.put(Dict.activeKeyboards.get(index+1),index);
					
					newActiveKeyboards.put(index,Dict.activeKeyboards.get(index+1));
					newValues.put(index, Dict.keyboardValues.get(index+1));
				}else if(i==index+1){
					
					newOrderKeys.put(Dict.activeKeyboards.get(index),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(index)));
					newPositions.put(Dict.activeKeyboards.get(index),index+1);
					newActiveKeyboards.put(index+1,Dict.activeKeyboards.get(index));
					newValues.put(index+1, Dict.keyboardValues.get(index));
				}else{
					newOrderKeys.put(Dict.activeKeyboards.get(i),Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(i)));
					newPositions.put(Dict.activeKeyboards.get(i),i);
					newActiveKeyboards.put(i,Dict.activeKeyboards.get(i));
					newValues.put(i,Dict.keyboardValues.get(i));
				}
			}
			for(int i=0;i<Dict.activeKeyboards.size();i++){
				
				Dict.keyboardOrderKeys.remove(Dict.activeKeyboards.get(i));
				Dict.keyboardPositions.remove(Dict.activeKeyboards.get(i));
				Dict.activeKeyboards.remove(i);
				Dict.keyboardValues.remove(i);
			
			}
			Dict.activeKeyboards.putAll(newActiveKeyboards);
			Dict.keyboardOrderKeys.putAll(newOrderKeys);
			Dict.keyboardPositions.putAll(newPositions);
			Dict.keyboardValues.putAll(newValues);
			for(int i=0;i<activeCount;i++){
				if(Dict.activeKeyboards.get(i)!=null)	IMEEnv.getInstance().setKeyboardOrder(Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(i)), i);
			}
			if(keyboardManager != null)
			{
					keyboardManager.swapPreferenceOrder(index, index + 1);
			}
		}
	}
	/**
	 * Removes this keyboard from the active keyboards.
	 */
	public final void delete() {
		int activeCount=Dict.activeKeyboards.size();
		if(activeCount>0){
			int index = Dict.keyboardPositions.get(key);
			HashMap<Integer, Integer> newPositions=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newActiveKeyboards=new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> newValues=new HashMap<Integer, Integer>();
			// Marks the keyboard disabled through its slot in keyboardEnabled, gives its order key
			// the value 30, and records the removed position in IMEEnv.deletedKeyboardPosition.
			Dict.keyboardEnabled[Dict.keyboardIndices.get(Dict.activeKeyboards.get(index))] = false;
			IMEEnv.getInstance().setKeyboardOrder(Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(index)), 30);
			IMEEnv.getInstance().deletedKeyboardPosition=index;
			// Positions before index keep their slot and later ones shift down by one, so deleting
			// B from {0:A, 1:B, 2:C} gives {0:A, 1:C} with C at position 1. keyboardOrderKeys is
			// left unchanged, while B drops out of keyboardPositions.
			for(int i=0;i<index;i++){
					newPositions.put(Dict.activeKeyboards.get(i),i);
					newActiveKeyboards.put(i,Dict.activeKeyboards.get(i));
					newValues.put(i, Dict.keyboardValues.get(i));
			}
			for(int i=index+1;i<Dict.activeKeyboards.size();i++){
						newPositions.put(Dict.activeKeyboards.get(i),i-1);
						newActiveKeyboards.put(i-1,Dict.activeKeyboards.get(i));
						newValues.put(i-1, Dict.keyboardValues.get(i));
			}
			// count is fixed before removal so that every old slot is visited. activeKeyboards is
			// the same map as Dict.activeKeyboards, not a copy, and get(i) runs before remove(i)
			// so each id is read before its slot goes.
			int count=Dict.activeKeyboards.size();
			HashMap<Integer, Integer> activeKeyboards=Dict.activeKeyboards;
			for(int i=0;i<count;i++){
				Dict.keyboardPositions.remove(activeKeyboards.get(i));
				Dict.activeKeyboards.remove(i);
				Dict.keyboardValues.remove(i);
			}
			Dict.activeKeyboards.putAll(newActiveKeyboards);
			Dict.keyboardPositions.putAll(newPositions);
			Dict.keyboardValues.putAll(newValues);
			// Saves the order of the remaining keyboards at their new positions.
			for(int i=0;i<Dict.activeKeyboards.size();i++){
				if(Dict.activeKeyboards.get(i)!=null)	IMEEnv.getInstance().setKeyboardOrder(Dict.keyboardOrderKeys.get(Dict.activeKeyboards.get(i)), i);
			}
			if(keyboardManager != null)
			{
				// Drops the row from the visible list.
				keyboardManager.removePreferenceAt(index);
			}
		}
	}
	
	@Override
	protected void onBindView(View view)
	{
		// getKey must hold a decimal keyboard id, because Integer.parseInt throws on anything
		// else; this bound key is what moveUp, moveDown and delete look up.
		title = getTitle().toString();
		key = Integer.parseInt(getKey());
		int index = Dict.keyboardPositions.get(key);
		((TextView)view.findViewById(R.id.title)).setText(title);
		
		ImageView upView = (ImageView)view.findViewById(R.id.up);
		ImageView downView = (ImageView)view.findViewById(R.id.down);
		ImageView deleteView = (ImageView)view.findViewById(R.id.delete);
		// The first row gets a grey arrow and no listener (a recycled row drops its old one), which
		// keeps moveUp from running at position zero.
		if(index == 0){
			upView.setImageResource(R.drawable.moveup_grey);
			upView.setOnTouchListener(null);
		}
		else {
			upView.setImageResource(R.drawable.moveup_green);
			// Touch handling shared by all three buttons: ACTION_DOWN shows the pressed image, and
			// any other event outside the view's measured bounds sets hasTouchOut and restores the
			// normal image. ACTION_UP runs the action only if the finger never left, then clears
			// the flag for the next press, and returning true keeps the view receiving the rest of
			// the gesture.
			upView.setOnTouchListener(new View.OnTouchListener() {
				boolean hasTouchOut;
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ImageView iv=  (ImageView)v;
						iv.setImageResource(R.drawable.moveup_pressed);
						break;
					case MotionEvent.ACTION_UP:
						((ImageView)v).setImageResource(R.drawable.moveup_green);
						if (!hasTouchOut)
						{
							moveUp();
						}
						v.invalidate();
						hasTouchOut=false;
						break;
					default:
						float x=event.getX();
						float y=event.getY();
						if(x<0||y<0||x>v.getMeasuredWidth()||y>v.getMeasuredHeight())
						{
							ImageView iv1=  (ImageView)v;
							hasTouchOut=true;
							iv1.setImageResource(R.drawable.moveup_green);

						}
						break;
					}
					return true;
				}
			});
		}
		// The last row, judged by the size of keyboardPositions, gets the grey arrow and no
		// listener, so moveDown is never reached from the final position.
		if(index == Dict.keyboardPositions.size()-1){
			downView.setImageResource(R.drawable.movedown_grey);
			downView.setOnTouchListener(null);
		}
		else {
			downView.setImageResource(R.drawable.movedown_green);
			downView.setOnTouchListener(new View.OnTouchListener() {
				boolean hasTouchOut;
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ImageView iv=  (ImageView)v;
						iv.setImageResource(R.drawable.movedown_pressed);
						break;
					case MotionEvent.ACTION_UP:
						((ImageView)v).setImageResource(R.drawable.movedown_green);
						if (!hasTouchOut)
						{
							moveDown();
						}
						v.invalidate();
						hasTouchOut=false;
						break;
					default:
						float x=event.getX();
						float y=event.getY();
						if(x<0||y<0||x>v.getMeasuredWidth()||y>v.getMeasuredHeight())
						{
							ImageView iv1=  (ImageView)v;
							hasTouchOut=true;
							iv1.setImageResource(R.drawable.movedown_green);
						}
						break;
					}
					return true;
				}
			});
		}
		// this keyboard cannot be deleted
		if (key == 2131034115) {
			deleteView.setImageResource(R.drawable.reset_grey);
			deleteView.setOnTouchListener(null);
		}
		else {
			deleteView.setImageResource(R.drawable.delete_green);
			deleteView.setOnTouchListener(new View.OnTouchListener() {
				boolean hasTouchOut;
				public boolean onTouch(final View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ImageView iv=  (ImageView)v;
						iv.setImageResource(R.drawable.delete_pressed);
						break;
					case MotionEvent.ACTION_UP:
						((ImageView)v).setImageResource(R.drawable.delete_green);
						if (!hasTouchOut)
						{
							// Lifting inside the button only opens a confirmation; delete runs
							// from the OK button, and Cancel just closes the dialog.
							dialogBuilder = new AlertDialog.Builder(keyboardManager)
							.setIcon(R.drawable.alert_icon)
							.setTitle(R.string.dlg_title)
							.setMessage(R.string.if_delete_keyboard)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.dlg_button_ok, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									delete();
								}
							});
							dialog = dialogBuilder.create();
							dialog.show();
						}
						v.invalidate();
						hasTouchOut=false;
						break;
					default:
						float x=event.getX();
						float y=event.getY();
						if(x<0||y<0||x>v.getMeasuredWidth()||y>v.getMeasuredHeight())
						{
							ImageView iv1=  (ImageView)v;
							hasTouchOut=true;
							iv1.setImageResource(R.drawable.delete_green);
						}
						break;
					}
					return true;
				}
			});
		}
		view.invalidate();
		super.onBindView(view);
	}
	
}
