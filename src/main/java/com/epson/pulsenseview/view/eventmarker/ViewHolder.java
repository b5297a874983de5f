/*
 * Holds references to the child views of one event marker row, so the adapter's binding and click
 * code can reach them after a single findViewById pass. getView fills every field through the
 * setters and stores the holder as the row view's tag, and the adapter's set* helpers read it back
 * from there. Fields stay null until set, and a setter given the null that findViewById returns
 * for an absent id leaves that field null.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	private ImageButton memoButton;

	private ImageButton feelingButton;

	/**
	 * Close button of the feeling menu and its five choice buttons. getView wires each choice to
	 * one EventMarkerFeeling value from Feeling1 to Feeling5, and the close button hides the menu
	 * with animation.
	 */
	private ImageButton closeButton;
	private ImageButton feeling1Button;
	private ImageButton feeling2Button;
	private ImageButton feeling3Button;
	private ImageButton feeling4Button;
	private ImageButton feeling5Button;

	private ImageView memoIcon;
	private TextView memoText;
	private ImageView feelingImage;
	/**
	 * Typed as a plain View, since only its visibility and animation are used. The adapter's
	 * setFeelingMenu shows and hides it.
	 */
	private View feelingMenu;

	/**
	 * Background image shown and hidden together with the memo and feeling buttons by the
	 * adapter's setInputVisibility.
	 */
	private ImageView detailInputBase;
	/**
	 * Pulse value and unit text. setPulse gives both the same color, normal or abnormal.
	 */
	private TextView pulseText;
	private TextView pulseUnitText;
	private TextView daytimeText;

	/**
	 * Set once by the only constructor and never replaced.
	 */
	final private EventMarkerArrayAdapter adapter;

	/**
	 * Constructor
	 * @param adapter Event Marker Arrayadapter
	 */
	ViewHolder(EventMarkerArrayAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageButton getMemoButton() {
		return memoButton;
	}

	public void setMemoButton(ImageButton memoButton) {
		this.memoButton = memoButton;
	}

	public ImageButton getFeelingButton() {
		return feelingButton;
	}

	public void setFeelingButton(ImageButton feelingButton) {
		this.feelingButton = feelingButton;
	}

	public ImageButton getCloseButton() {
		return closeButton;
	}

	public void setCloseButton(ImageButton closeButton) {
		this.closeButton = closeButton;
	}

	public ImageButton getFeeling1Button() {
		return feeling1Button;
	}

	public void setFeeling1Button(ImageButton feeling1Button) {
		this.feeling1Button = feeling1Button;
	}

	public ImageButton getFeeling2Button() {
		return feeling2Button;
	}

	public void setFeeling2Button(ImageButton feeling2Button) {
		this.feeling2Button = feeling2Button;
	}

	public ImageButton getFeeling3Button() {
		return feeling3Button;
	}

	public void setFeeling3Button(ImageButton feeling3Button) {
		this.feeling3Button = feeling3Button;
	}

	public ImageButton getFeeling4Button() {
		return feeling4Button;
	}

	public void setFeeling4Button(ImageButton feeling4Button) {
		this.feeling4Button = feeling4Button;
	}

	public ImageButton getFeeling5Button() {
		return feeling5Button;
	}

	public void setFeeling5Button(ImageButton feeling5Button) {
		this.feeling5Button = feeling5Button;
	}

	public ImageView getMemoIcon() {
		return memoIcon;
	}

	public void setMemoIcon(ImageView memoIcon) {
		this.memoIcon = memoIcon;
	}

	public TextView getMemoText() {
		return memoText;
	}

	public void setMemoText(TextView memoText) {
		this.memoText = memoText;
	}

	public ImageView getFeelingImage() {
		return feelingImage;
	}

	public void setFeelingImage(ImageView feelingImage) {
		this.feelingImage = feelingImage;
	}

	public View getFeelingMenu() {
		return feelingMenu;
	}

	public void setFeelingMenu(View feelingMenu) {
		this.feelingMenu = feelingMenu;
	}

	public ImageView getDetailInputBase() {
		return detailInputBase;
	}

	public void setDetailInputBase(ImageView detailInputBase) {
		this.detailInputBase = detailInputBase;
	}

	public TextView getPulseText() {
		return pulseText;
	}

	public void setPulseText(TextView pulseText) {
		this.pulseText = pulseText;
	}

	public TextView getPulseUnitText() {
		return pulseUnitText;
	}

	public void setPulseUnitText(TextView pulseUnitText) {
		this.pulseUnitText = pulseUnitText;
	}

	public TextView getDaytimeText() {
		return daytimeText;
	}

	public void setDaytimeText(TextView daytimeText) {
		this.daytimeText = daytimeText;
	}

}
