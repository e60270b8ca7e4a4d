/*
 * Inflates a title-bar layout into itself and exposes setters that show or hide a left image, a
 * right text button, a right image button, a right image, two progress bars, a title, a numeric
 * badge and an embedded CustSwitchTextView. Each click setter stores one listener in its own
 * field. onClick is registered on the four clickable children in the constructor; it routes each
 * tap by view id to the matching listener and does nothing when that listener is null. The
 * constructor must run before any setter, because every setter dereferences the views it looks up.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.StringUtils;

public class ActionBarView extends FrameLayout implements View.OnClickListener {

  private ImageView mLeftImg;
  private Button mRightBtn;
  private ImageButton mRightImgBtn;
  private ImageView mRightImg;
  private TextView mTitle;
  private ProgressBar mRightPb;
  private ProgressBar mLeftPb;
  private OnLeftButtonClickListener mOnLeftButtonClickListener;
  private OnRightButtonClickListener mOnRightButtonClickListener;
  private OnRightImageViewClickListener rightImageViewClickListener;
  private FrameLayout mark_layout;
  private TextView mark_tv;

  private OnRightImageButtonClickListener mOnRightImageButtonClickListener;
  private CustSwitchTextView custSwitchTextView;

  /**
   * Shows the left image with whatever icon the layout already gives it and replaces the left
   * listener. Passing null keeps the image visible, but taps on it then do nothing.
   */
  public void setLeftImg(OnLeftButtonClickListener listener){
    mLeftImg.setVisibility(View.VISIBLE);
    mOnLeftButtonClickListener = listener ;
  }

  public void setLeftImg(int iconID,OnLeftButtonClickListener listener){
    mLeftImg.setImageResource(iconID);
    mLeftImg.setVisibility(View.VISIBLE);
    mOnLeftButtonClickListener = listener ;
  }

  /**
   * Unlike hiddenLeftImg, this also drops the listener. INVISIBLE keeps the image's layout space,
   * which GONE would give up.
   */
  public void removeLeftImg(){
    mLeftImg.setVisibility(View.INVISIBLE);
    mOnLeftButtonClickListener = null ;
  }

  /**
   * Keeps the listener, so showLeftImg restores both the image and its click behavior.
   */
  public void hiddenLeftImg(){
    mLeftImg.setVisibility(View.INVISIBLE);
  }

  public void showLeftImg(){
    mLeftImg.setVisibility(View.VISIBLE);
  }

  /**
   * This overload leaves the right image button's visibility unchanged, so both right controls can
   * be visible at the same time.
   */
  public void setRightButton(String text, OnRightButtonClickListener listener){
    mRightBtn.setText(text);
    mRightBtn.setVisibility(View.VISIBLE);
    mOnRightButtonClickListener = listener ;
  }
  public void setRightButton(int stringID, OnRightButtonClickListener listener){
    mRightBtn.setText(stringID);
    mRightBtn.setVisibility(View.VISIBLE);
    mOnRightButtonClickListener = listener ;
  }
  /**
   * Unlike the String overloads, this one also sets the right image button GONE, so that button no
   * longer takes space or receives clicks.
   */
  public void setRightButton(int stringID,int iconId,  OnRightButtonClickListener listener){
    mRightBtn.setText(stringID);
    mRightBtn.setBackgroundResource(iconId);
    mRightBtn.setVisibility(View.VISIBLE);
    mRightImgBtn.setVisibility(View.GONE);
    mOnRightButtonClickListener = listener ;
  }

  public ImageButton getmRightImgBtn() {
    return mRightImgBtn;
  }

  /**
   * A bgId of 0 keeps the current background; the two-argument overload relies on this by passing
   * 0. The text button is set GONE.
   */
  public void setRightImageButton(int iconID,int bgId ,OnRightImageButtonClickListener listener){
    mRightImgBtn.setImageResource(iconID);
    if(bgId != 0){
      mRightImgBtn.setBackgroundResource(bgId);
    }
    mRightImgBtn.setVisibility(View.VISIBLE);
    mRightBtn.setVisibility(View.GONE);
    mOnRightImageButtonClickListener = listener ;
  }

  /**
   * 设置右部icon点击
   *
   * @param iconID
   * @param rightImageViewClickListener
   */
  public void setRightImageViewClickListener(int iconID, OnRightImageViewClickListener rightImageViewClickListener) {
    // Hides both other right-side controls. Its listener lives in a separate field and is
    // dispatched by the right_img branch in onClick.
    mRightImg.setImageResource(iconID);
    mRightImg.setVisibility(View.VISIBLE);
    mRightImgBtn.setVisibility(View.GONE);
    mRightBtn.setVisibility(View.GONE);
    this.rightImageViewClickListener = rightImageViewClickListener;
  }

  public void setRightImageButton(int iconID,OnRightImageButtonClickListener listener){
    setRightImageButton(iconID,0,listener) ;
  }

  /**
   * 设置按钮字体，背景
   * @param stringID
   * @param iconId
   * @param listener
   */
  public void setRightButton(String stringID, int iconId, OnRightButtonClickListener listener){
    // Unlike the int-resource overload with an icon, this does not hide the right image button.
    mRightBtn.setText(stringID);
    mRightBtn.setBackgroundResource(iconId);
    mRightBtn.setVisibility(View.VISIBLE);
    mOnRightButtonClickListener = listener ;
  }

  /**
   * 设置按钮字体大小，背景
   * @param stringID
   * @param size
   * @param iconId
   * @param listener
   */
  public void setRightButton(String stringID, int size, int iconId, OnRightButtonClickListener listener){
    mRightBtn.setText(stringID);
    // setTextSize(int) is interpreted in scaled pixels (sp), TextView's default unit.
    mRightBtn.setTextSize(size);
    mRightBtn.setBackgroundResource(iconId);
    mRightBtn.setVisibility(View.VISIBLE);
    mOnRightButtonClickListener = listener ;
  }

  public ImageButton getRightImageButton(){
    return mRightImgBtn ;
  }

  /**
   * Clears both the text and the listener, whereas hiddenRightButton keeps them so that
   * showRightButton brings back the same button.
   */
  public void removeRightButton(){
    mRightBtn.setText("");
    mRightBtn.setVisibility(View.INVISIBLE);
    mOnRightButtonClickListener = null ;
  }
  public void hiddenRightImgBtn(){
    mRightImgBtn.setVisibility(View.INVISIBLE);
  }

  public void hiddenRightButton(){
    mRightBtn.setVisibility(View.INVISIBLE);
  }

  public void showRightButton(){
    mRightBtn.setVisibility(View.VISIBLE);
  }

  public void showLeftPb(){
    mLeftPb.setVisibility(View.VISIBLE);
  }

  public void hiddenLeftPb(){
    mLeftPb.setVisibility(View.INVISIBLE);
  }

  public void showRightPb(){
    mRightPb.setVisibility(View.VISIBLE);
  }
  public void hiddenRightPb(){
    mRightPb.setVisibility(View.INVISIBLE);
  }
  public ActionBarView(Context context){
    this(context, null);
  }

  public ActionBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Inflating with attachToRoot true adds the layout's views as children of this FrameLayout, so
    // the findViewById calls below search that layout.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.action_bar_view, this, true);

    mark_layout = (FrameLayout) findViewById(R.id.mark_fl);
    mark_tv = (TextView) findViewById(R.id.mark_fl_tv);

    mLeftImg = (ImageView) findViewById(R.id.left_img);
    mLeftImg.setVisibility(View.INVISIBLE);
    mLeftImg.setOnClickListener(this);

    mRightBtn = (Button) findViewById(R.id.right_btn);
    mRightBtn.setVisibility(View.INVISIBLE);
    mRightBtn.setOnClickListener(this);
    mRightImgBtn = (ImageButton) findViewById(R.id.right_img_btn);
    mRightImgBtn.setOnClickListener(this);
    // The right image button and the right image start GONE and take no space until a setter shows
    // them, while the text button starts INVISIBLE.
    mRightImgBtn.setVisibility(View.GONE);
    mRightImg = (ImageView) findViewById(R.id.right_img);
    mRightImg.setOnClickListener(this);
    mRightImg.setVisibility(View.GONE);
    mTitle = (TextView) findViewById(R.id.title_text);
    mTitle.setVisibility(View.INVISIBLE);
    mRightPb = (ProgressBar) findViewById(R.id.right_pb);
    mRightPb.setVisibility(View.INVISIBLE);
    mLeftPb = (ProgressBar) findViewById(R.id.left_pb);
    mLeftPb.setVisibility(View.INVISIBLE);
    // The switch view's visibility is left as the layout declares it; initCustTextView makes it
    // visible.
    custSwitchTextView = (CustSwitchTextView) findViewById(R.id.cust_textview);

  }
  
  /**
   * GONE rather than INVISIBLE, so a hidden badge frees its space.
   */
  public void onShowMark(boolean isShow) {
	  if (isShow) {
		mark_layout.setVisibility(View.VISIBLE);
	} else {
		mark_layout.setVisibility(View.GONE);
	}
  }

	public void setMarkNumber(int number) {
		mark_tv.setText(number + "");
	}
  
  /**
   * A zero or negative count hides the badge without touching its text. For example, initMark(3)
   * shows "3", and a later initMark(0) hides the badge while "3" stays in the TextView.
   */
  public void initMark(int number) {
		if (number > 0) {
			onShowMark(true);
			setMarkNumber(number);
		} else {
			onShowMark(false);
		}
	}
  
  /**
   * Hiding uses GONE, whereas the constructor's starting state is INVISIBLE. Either setTitle
   * overload makes the title visible again.
   */
  public void toggleTitleText(boolean isVisible) {
    if (mTitle != null) {
      if (isVisible) {
        mTitle.setVisibility(View.VISIBLE);
      } else {
        mTitle.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Always shows the bar and selects the left segment. An empty center takes the two-item path,
   * which calls setText(left, right), so `right` lands in the center checkbox and the third one
   * goes GONE. For example, initCustTextView("A", "B") shows A and B, with B in the center box. A
   * null center takes the three-item path, because "".equals(null) is false.
   */
  public CustSwitchTextView initCustTextView(String left , String center , String right){
    custSwitchTextView.setVisibility(VISIBLE);
    custSwitchTextView.setClick(0);
    if ("".equals(center)) {
      custSwitchTextView.setText(left,right);
    } else {
      custSwitchTextView.setText(left,center,right);
    }
    return custSwitchTextView ;
  }

  public CustSwitchTextView initCustTextView(String left , String right){
    return initCustTextView(left,"",right) ;
  }
  
  /**
   * Empty text is set directly; anything else is parsed as HTML, so markup such as <b> renders and
   * "&amp;" shows as "&".
   */
  public void setTitle(String text) {
    mTitle.setVisibility(View.VISIBLE);
    if (StringUtils.isEmpty(text)) {
      mTitle.setText(text);
    } else {
      mTitle.setText(Html.fromHtml(text));
    }
  }
  
  /**
   * A resource id is shown as plain text, with no HTML parsing.
   */
  public void setTitle(int stringID) {
    mTitle.setVisibility(View.VISIBLE);
    mTitle.setText(stringID);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the view id. Each of the four branches matches one id bound in the
    // constructor, and a branch does nothing when its listener is unset.
    int id = v.getId();
    if (id == R.id.left_img) {
      if (mOnLeftButtonClickListener != null) {
        mOnLeftButtonClickListener.onClick(v);
      }

    } else if (id == R.id.right_btn) {
      if (mOnRightButtonClickListener != null) {
        mOnRightButtonClickListener.onClick(v);
      }
    } else if (id == R.id.right_img_btn) {
      if (mOnRightImageButtonClickListener != null) {
        mOnRightImageButtonClickListener.onClick(v);
      }

    } else if (id == R.id.right_img) {
      if (rightImageViewClickListener != null) {
        rightImageViewClickListener.onClick(v);
      }

    }
  }

  /**
   * The four listener interfaces share one signature, but as distinct types a listener for one
   * slot cannot be passed to another slot's setter.
   */
  public static interface OnLeftButtonClickListener{
    void onClick(View v);
  }

  public static interface OnRightButtonClickListener{
    void onClick(View v);
  }

  public static interface OnRightImageViewClickListener {
    void onClick(View v);
  }

  public static interface OnRightImageButtonClickListener{
    void onClick(View v);
  }
}
