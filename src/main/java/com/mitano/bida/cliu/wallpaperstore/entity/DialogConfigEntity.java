/*
 * Holds the text, callbacks and icons for five kinds of prompt dialog plus one ready-made Dialog,
 * so a caller can fill one object and pass it on to the code that builds the dialogs. The groups
 * are a one-button OK dialog, an OK dialog with an icon, a two-button cancel dialog, an
 * "Unaverage" two-button variant and a two-button variant with an icon. Each group pairs its
 * strings with a BaseActivity.PromptListener. The class has no logic: every getter returns the
 * stored reference and every setter overwrites it without checks, so null is accepted and handed
 * back unchanged.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.app.Dialog;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity.PromptListener;

import java.io.Serializable;

/**
 * AlertDialog配置类
 */
public class DialogConfigEntity extends BaseEntity implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable after edits that keep the field layout
	 * compatible; an incompatible field change without a new value breaks deserialization of
	 * stored copies.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * android.app.Dialog does not implement Serializable, so Java serialization of this entity
	 * succeeds only while this field is null.
	 */
	private Dialog customDialog;

	/**
	 * One-button OK dialog: a title, a message, a button label and the listener stored with them;
	 * all four start null.
	 */
	private String okDialogTitle;
	private String okDialogMessage;
	private String okDialogButtonName;
	private PromptListener okDialogPromptListener;

	/**
	 * Defaults to R.drawable.dialog_success, so this drawable is used unless
	 * setOkDialogWithIconImgId replaces it; this group has a message but no title field.
	 */
	private int okDialogWithIconImgId = R.drawable.dialog_success;
	private String okDialogWithIconMessage;
	private String okDialogWithIconButtonName;
	private PromptListener okDialogWithIconPromptListener;

	/**
	 * Two-button cancel dialog. Only this title field is spelled "cancel" while the other four use
	 * "cance", and every getter and setter copies its field's spelling, so callers must use the
	 * exact names.
	 */
	private String cancelDialogTitle;
	private String canceDialogMessage;
	private String canceDialogPostiveButtonName;
	private String canceDialogNagativeButtonName;
	private PromptListener canceDialogPromptListener;

	/**
	 * Same five slots as the cancel group, held separately so both variants can be configured on
	 * one instance without overwriting each other.
	 */
	private String cancelDialogUnaverageTitle;
	private String canceDialogUnaverageMessage;
	private String canceDialogUnaveragePostiveButtonName;
	private String canceDialogUnaverageNagativeButtonName;
	private PromptListener canceDialogUnaveragePromptListener;

	/**
	 * Also defaults to R.drawable.dialog_success; like the OK-with-icon group, this variant has a
	 * message but no title.
	 */
	private int canceDialogWithIconImgId = R.drawable.dialog_success;
	private String canceDialogWithIconMessage;
	private String canceDialogWithIconPostiveButtonName;
	private String canceDialogWithIconNagativeButtonName;
	private PromptListener canceDialogWithIconPromptListener;

	public String getOkDialogTitle() {
		return okDialogTitle;
	}

	public void setOkDialogTitle(String okDialogTitle) {
		this.okDialogTitle = okDialogTitle;
	}

	public String getOkDialogMessage() {
		return okDialogMessage;
	}

	public void setOkDialogMessage(String okDialogMessage) {
		this.okDialogMessage = okDialogMessage;
	}

	public String getOkDialogButtonName() {
		return okDialogButtonName;
	}

	public void setOkDialogButtonName(String okDialogButtonName) {
		this.okDialogButtonName = okDialogButtonName;
	}

	public PromptListener getOkDialogPromptListener() {
		return okDialogPromptListener;
	}

	public void setOkDialogPromptListener(PromptListener okDialogPromptListener) {
		this.okDialogPromptListener = okDialogPromptListener;
	}

	/**
	 * Returns R.drawable.dialog_success until the setter is called.
	 */
	public int getOkDialogWithIconImgId() {
		return okDialogWithIconImgId;
	}

	/**
	 * Takes any int; nothing here checks that it names an existing drawable resource.
	 */
	public void setOkDialogWithIconImgId(int okDialogWithIconImgId) {
		this.okDialogWithIconImgId = okDialogWithIconImgId;
	}

	public String getOkDialogWithIconMessage() {
		return okDialogWithIconMessage;
	}

	public void setOkDialogWithIconMessage(String okDialogWithIconMessage) {
		this.okDialogWithIconMessage = okDialogWithIconMessage;
	}

	public String getOkDialogWithIconButtonName() {
		return okDialogWithIconButtonName;
	}

	public void setOkDialogWithIconButtonName(String okDialogWithIconButtonName) {
		this.okDialogWithIconButtonName = okDialogWithIconButtonName;
	}

	public PromptListener getOkDialogWithIconPromptListener() {
		return okDialogWithIconPromptListener;
	}

	/**
	 * Stores the caller's listener reference as given; passing null clears the slot.
	 */
	public void setOkDialogWithIconPromptListener(
			PromptListener okDialogWithIconPromptListener) {
		this.okDialogWithIconPromptListener = okDialogWithIconPromptListener;
	}

	public String getCancelDialogTitle() {
		return cancelDialogTitle;
	}

	public void setCancelDialogTitle(String cancelDialogTitle) {
		this.cancelDialogTitle = cancelDialogTitle;
	}

	public String getCanceDialogMessage() {
		return canceDialogMessage;
	}

	public void setCanceDialogMessage(String canceDialogMessage) {
		this.canceDialogMessage = canceDialogMessage;
	}

	public String getCanceDialogPostiveButtonName() {
		return canceDialogPostiveButtonName;
	}

	public void setCanceDialogPostiveButtonName(
			String canceDialogPostiveButtonName) {
		this.canceDialogPostiveButtonName = canceDialogPostiveButtonName;
	}

	public String getCanceDialogNagativeButtonName() {
		return canceDialogNagativeButtonName;
	}

	public void setCanceDialogNagativeButtonName(
			String canceDialogNagativeButtonName) {
		this.canceDialogNagativeButtonName = canceDialogNagativeButtonName;
	}

	public PromptListener getCanceDialogPromptListener() {
		return canceDialogPromptListener;
	}

	public void setCanceDialogPromptListener(
			PromptListener canceDialogPromptListener) {
		this.canceDialogPromptListener = canceDialogPromptListener;
	}

	public String getCancelDialogUnaverageTitle() {
		return cancelDialogUnaverageTitle;
	}

	public void setCancelDialogUnaverageTitle(
			String cancelDialogUnaverageTitle) {
		this.cancelDialogUnaverageTitle = cancelDialogUnaverageTitle;
	}

	public String getCanceDialogUnaverageMessage() {
		return canceDialogUnaverageMessage;
	}

	public void setCanceDialogUnaverageMessage(
			String canceDialogUnaverageMessage) {
		this.canceDialogUnaverageMessage = canceDialogUnaverageMessage;
	}

	public String getCanceDialogUnaveragePostiveButtonName() {
		return canceDialogUnaveragePostiveButtonName;
	}

	public void setCanceDialogUnaveragePostiveButtonName(
			String canceDialogUnaveragePostiveButtonName) {
		this.canceDialogUnaveragePostiveButtonName = canceDialogUnaveragePostiveButtonName;
	}

	public String getCanceDialogUnaverageNagativeButtonName() {
		return canceDialogUnaverageNagativeButtonName;
	}

	public void setCanceDialogUnaverageNagativeButtonName(
			String canceDialogUnaverageNagativeButtonName) {
		this.canceDialogUnaverageNagativeButtonName = canceDialogUnaverageNagativeButtonName;
	}

	public PromptListener getCanceDialogUnaveragePromptListener() {
		return canceDialogUnaveragePromptListener;
	}

	public void setCanceDialogUnaveragePromptListener(
			PromptListener canceDialogUnaveragePromptListener) {
		this.canceDialogUnaveragePromptListener = canceDialogUnaveragePromptListener;
	}

	public int getCanceDialogWithIconImgId() {
		return canceDialogWithIconImgId;
	}

	/**
	 * As with the OK-with-icon setter, any int is accepted and replaces the default drawable.
	 */
	public void setCanceDialogWithIconImgId(int canceDialogWithIconImgId) {
		this.canceDialogWithIconImgId = canceDialogWithIconImgId;
	}

	public String getCanceDialogWithIconMessage() {
		return canceDialogWithIconMessage;
	}

	public void setCanceDialogWithIconMessage(String canceDialogWithIconMessage) {
		this.canceDialogWithIconMessage = canceDialogWithIconMessage;
	}

	public String getCanceDialogWithIconPostiveButtonName() {
		return canceDialogWithIconPostiveButtonName;
	}

	public void setCanceDialogWithIconPostiveButtonName(
			String canceDialogWithIconPostiveButtonName) {
		this.canceDialogWithIconPostiveButtonName = canceDialogWithIconPostiveButtonName;
	}

	public String getCanceDialogWithIconNagativeButtonName() {
		return canceDialogWithIconNagativeButtonName;
	}

	public void setCanceDialogWithIconNagativeButtonName(
			String canceDialogWithIconNagativeButtonName) {
		this.canceDialogWithIconNagativeButtonName = canceDialogWithIconNagativeButtonName;
	}

	public PromptListener getCanceDialogWithIconPromptListener() {
		return canceDialogWithIconPromptListener;
	}

	public void setCanceDialogWithIconPromptListener(
			PromptListener canceDialogWithIconPromptListener) {
		this.canceDialogWithIconPromptListener = canceDialogWithIconPromptListener;
	}

	/**
	 * Returns the Dialog passed to setCustomDialog, or null if none was set; this field belongs to
	 * none of the five groups.
	 */
	public Dialog getCustomDialog() {
		return customDialog;
	}

	/**
	 * Holds a live Dialog, which is bound to the Context it was built with.
	 */
	public void setCustomDialog(Dialog customDialog) {
		this.customDialog = customDialog;
	}

}
