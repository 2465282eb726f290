/*
 * Builds a centered two-button notice dialog. Its layout, style and view ids are looked up by name
 * at runtime through ResourceUtil. Each constructor stores the context, applies the outside-touch
 * cancel flag, inflates the same two-button layout and then binds the title, content, button and
 * top-background views, so every setter works right after construction. Callers fill in text and
 * button listeners, then call openDialog and closeDialog, which do nothing when the dialog is
 * already in that state.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvadex.common.resource.ResourceUtil;

public class NoticeDialog extends Dialog {
	private Button btn01, btn02;
	private RelativeLayout dialog_top_bg;
	private TextView dialog_text_title, dialog_text_content;
	/**
	 * Kept so resource names can be turned into ids; it must be assigned before
	 * setDialogViewWithLayout and FindView run, since both read it.
	 */
	private Context context;
	
	private final static String TAG = "DH_NoticeDialog";
	
	/**
	 * 
	 * @param context (背景)
	 * @param CanceledOnTouchOutside (触屏是否关闭)
	 */
	public NoticeDialog(Context context, boolean CanceledOnTouchOutside){
		super(context, ResourceUtil.getStyleId("dalvadex_pay_DialogNotice", context));
		this.context = context;
		setCanceledOnTouchOutside(CanceledOnTouchOutside);
		// The content view is set before FindView because findViewById only searches the content
		// view; reversing the two calls would leave every view field null.
		setDialogViewWithLayout(ResourceUtil.getLayoutId("dalvadex_pay_dialog_notice_two_layout", context));
		FindView();
	}
	
	/**
	 * 
	 * @param context  (背景)
	 * @param theme (对话框主题)
	 * @param CanceledOnTouchOutside (触屏是否关闭)
	 */
	public NoticeDialog(Context context, int theme, boolean CanceledOnTouchOutside) {
		// Same setup as the other constructor, but with a caller-supplied theme instead of the
		// style looked up by name.
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(CanceledOnTouchOutside);
		setDialogViewWithLayout(ResourceUtil.getLayoutId("dalvadex_pay_dialog_notice_two_layout", context));
		FindView();
	}

	/**
	 * 
	 * <pre>
	 * 设置显示内容layout
	 * </pre>
	 * 
	 * @param layoutId
	 */
	private void setDialogViewWithLayout(int layoutId){
		// Inflating with a null parent means the root element's layout parameters from the XML are
		// not applied; the window gravity below centers the dialog instead.
		View view = LayoutInflater.from(context)
				.inflate(layoutId, null);
		setContentView(view);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	/**
	 * 
	 * <pre>
	 * 找到控件
	 * </pre>
	 */
	private void FindView(){
		// Any id missing from the layout leaves its field null; only setTopBg checks for that, so
		// the text and button setters would throw a NullPointerException.
		btn01 = findViewById(ResourceUtil.getId("dialog_btn01", context));
		btn02 = findViewById(ResourceUtil.getId("dialog_btn02", context));
		dialog_top_bg = findViewById(ResourceUtil.getId("dialog_twobtn_top_bg", context));
		dialog_text_title = findViewById(ResourceUtil.getId("dialog_twobtn_title", context));
		dialog_text_content = findViewById(ResourceUtil.getId("dialog_twobtn_content", context));
	}
	
	/**
	 * 
	 * <pre>
	 * 打开该dialog
	 * </pre>
	 */
	public void openDialog(){
		// The isShowing guard makes repeated calls harmless, and closeDialog mirrors it for
		// dismissal.
		if(!isShowing()){
			show();
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 关闭该dialog
	 * </pre>
	 */
	public void closeDialog(){
		if(isShowing()){
			dismiss();
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog标题
	 * </pre>
	 * 
	 * @param text String类型文字内容
	 */
	public void setTitleText(String text){
		dialog_text_title.setText(text);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog标题
	 * </pre>
	 * 
	 * @param resid R.strings 中的资源
	 */
	public void setTitleText(int resid){
		dialog_text_title.setText(resid);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示内容
	 * </pre>
	 * 
	 * @param text String类型文字内容
	 */
	public void setContentText(String text){
		dialog_text_content.setText(text);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示内容
	 * </pre>
	 * 
	 * @param resid R.strings 中的资源
	 */
	public void setContentText(int resid){
		dialog_text_content.setText(resid);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示内容
	 * </pre>
	 * 
	 * @param text CharSequence类型文字内容
	 */
	public void setContentText(CharSequence text){
		dialog_text_content.setText(text);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示第一个按钮上的内容和点击事件
	 * </pre>
	 * 
	 * @param text String类型文字内容
	 * @param listener 点击事件实例
	 */
	public void setBtn01ClickListener(String text, View.OnClickListener listener){
		// A new listener replaces any earlier one, and a button click does not dismiss the dialog
		// by itself, so the listener must call closeDialog if the click should close it.
		btn01.setText(text);
		btn01.setOnClickListener(listener);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示第二个按钮上的内容和点击事件
	 * </pre>
	 * 
	 * @param text String类型文字内容
	 * @param listener 点击事件实例
	 */
	public void setBtn02ClickListener(String text, View.OnClickListener listener){
		btn02.setText(text);
		btn02.setOnClickListener(listener);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示第一个按钮上的内容和点击事件
	 * </pre>
	 * 
	 * @param resid R.strings 中的资源
	 * @param listener 点击事件实例
	 */
	public void setBtn01ClickListener(int resid, View.OnClickListener listener){
		btn01.setText(resid);
		btn01.setOnClickListener(listener);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置dialog显示第二个按钮上的内容和点击事件
	 * </pre>
	 * 
	 * @param resid R.strings 中的资源
	 * @param listener 点击事件实例
	 */
	public void setBtn02ClickListener(int resid, View.OnClickListener listener){
		btn02.setText(resid);
		btn02.setOnClickListener(listener);
	}
	
	/**
	 * 
	 * <pre>
	 * 设置顶部部分的背景
	 * </pre>
	 * 
	 * @param resid R.drawable 中的资源
	 */
	public void setTopBg(int resid){
		// A missing top-background view makes this call a no-op rather than an error.
		if(dialog_top_bg!=null){
			dialog_top_bg.setBackgroundResource(resid);
		}
	}
	
}
