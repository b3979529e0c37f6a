/*
 * Hosts one centered image view that starts hidden and zooms it by changing its layout size,
 * either through pinch gestures or through setZoomImage. The setImageBitmap sizing variants set
 * the layout size and record the original and maximum sizes. applyZoom then grows or shrinks the
 * view from its current on-screen size and clamps the result between those two. The inner view
 * reports each pinch step through ZoomListener to zoomStep, which zooms by one thirtieth of the
 * last applied size. Pinch handling works only while bit 0x10 of mode is set.
 */
package jp.co.weltalin.android.ybrowser.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class YImageExLayout extends RelativeLayout implements ZoomListener {
	
	protected PinchZoomImageView imageView = null;
	/**
	 * Bit flags, where 0x10 enables pinch zoom and makes the image view consume touches. The
	 * default value 1 leaves pinch zoom off.
	 */
	protected int mode = 1;
	/**
	 * Pixel sizes. original is the zoom floor and the setZoomImage step, max is the ceiling, and
	 * current is the last size applyZoom applied. All of them stay 0 until applyZoom or one of the
	 * fill-parent, wrap-content or scaled bitmap setters runs.
	 */
	protected int originalWidth = 0, originalHeight = 0, maxWidth = 0, maxHeight = 0, currentWidth = 0, currentHeight = 0;
	
	public YImageExLayout(Context context) {
		super(context);
		self_init();
	}
	
	public YImageExLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		self_init();
	}
	
	public YImageExLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		self_init();
	}
	
	protected void self_init() {
		imageView = new PinchZoomImageView(getContext());
		imageView.setVisibility(View.GONE);
		imageView.setListener(this);
		RelativeLayout.LayoutParams lp = new LayoutParams(			
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// -1 equals RelativeLayout.TRUE, which switches the centering rule on.
		lp.addRule(CENTER_IN_PARENT, -1);
		addView(imageView, lp);
	}
	
	public void setMode(int setflag) {
		mode = setflag;
	}
	
	public void setBackground(int color) {
		this.setBackgroundColor(color);
	}

	
	public void setImageScaleType(ImageView.ScaleType scale) {
		imageView.setScaleType(scale);
	}
	
	public void setImageResource(int resource) {		
		imageView.setImageResource(resource);
		imageView.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}
	
	public void setImageBitmap(Bitmap bmp) {
		imageView.setImageBitmap(bmp);
		imageView.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}
	
	public void setImageBitmapFillParent(Bitmap bmp) {
		applyLayoutSize( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		originalWidth = bmp.getWidth();
		// The limits allow zooming up to three times the bitmap's pixel size, whatever the layout
		// size. For example, 200x100 gives a maximum of 600x300.
		maxWidth = originalWidth * 3;
		originalHeight = bmp.getHeight();
		maxHeight = originalHeight * 3;
		setImageBitmap(bmp);
	}
	
	public void setImageBitmapWrapContent(Bitmap bmp) {
		applyLayoutSize( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		originalWidth = bmp.getWidth();
		maxWidth = originalWidth * 3;
		originalHeight = bmp.getHeight();
		maxHeight = originalHeight * 3;
		setImageBitmap(bmp);
	}
	
	public void setImageBitmapScaled(Bitmap bmp, int defWidth, int defHeight, float scale) {		
		// The layout and the zoom limits below both use the scaled size.
		applyLayoutSize( (int)(defWidth * scale), (int)(defHeight * scale));
		setImageBitmap(bmp);
		// 初期拡大率を求める
		float bmpScale = 1.0f;
		int bmpWidth = bmp.getWidth(), bmpHeight = bmp.getHeight();
		// Only the longer side counts (width on a tie), e.g. 800x600 with defWidth 400 gives
		// bmpScale 2 and maxWidth 800 at scale 1. A bitmap within the default size keeps scale 1,
		// so it cannot zoom past the scaled default.
		if (bmpWidth >= bmpHeight) {
			if (bmpWidth > defWidth) {
				bmpScale = bmpWidth / (float)defWidth;
			}
		} else if (bmpHeight > bmpWidth) {
			if (bmpHeight > defHeight) {
				bmpScale = bmpHeight / (float)defHeight;
			}
		}
		originalWidth = (int)(defWidth * scale);
		maxWidth = (int)(originalWidth * bmpScale);
		originalHeight = (int)(defHeight * scale);
		maxHeight = (int)(originalHeight * bmpScale);
	}
	
	/**
	 * Hides only the image view. The layout's own visibility and the recorded sizes are left as
	 * they were.
	 */
	public void clearImage() {
		imageView.setImageBitmap(null);
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);
	}
	
	public void setZoomImage(boolean isExpud) {
		// Steps by the original size. For example, with original 400 and the view at 400 wide,
		// zoom-in gives 800 and then 1200, clamped at maxWidth.
		applyZoom(isExpud, originalWidth, originalHeight);
	}
	
	/**
	 * Starts from imageView's current measured size, which is 0 before the view has been laid out.
	 * Only width is tested against the limits, and when it crosses one, height snaps to the
	 * matching limit. For example, original 400x300, max 1200x900, a current width of 1000 and a
	 * step of 400 give 1400, which is clamped to 1200x900. While max is still 0, any positive
	 * width collapses to 0x0.
	 */
	public void applyZoom(boolean isExpud, int incWidth, int incHeight) {
		int width = 0, height = 0;
		if(isExpud) {
			width = imageView.getWidth() + incWidth;
			height = imageView.getHeight() + incHeight;			
		} else {
			width = imageView.getWidth() - incWidth;
			height = imageView.getHeight() - incHeight;
		}
		if (width > maxWidth) {
			width = maxWidth;
			height = maxHeight;
		} else if (width < originalWidth) {
			width = originalWidth;
			height = originalHeight;
		}
		currentWidth = width;
		currentHeight = height;
		applyLayoutSize(width, height);
	}
	
	public void setImagePadding(int left, int top, int right, int bottom) {
		if (imageView != null) {
			imageView.setPadding(left, top, right, bottom);
		}
	}
	
	/**
	 * New LayoutParams replace the old ones, so the centering rule has to be added again on every
	 * call.
	 */
	private void applyLayoutSize(int width, int height) {
		RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(CENTER_IN_PARENT, -1);
		updateViewLayout(imageView, lp);
	}

	class PinchZoomImageView extends ImageView {
		
		private float lastDistance = 0.0f;
		private ZoomListener listener = null;
		
		public PinchZoomImageView(Context context) {
			super(context);
		}
		
		public void setListener(ZoomListener listener) {
			this.listener = listener;
		}
		
		/**
		 * Returns the sum of the horizontal and vertical gaps between pointers 0 and 1, not the
		 * straight-line distance. For example, (0,0) and (30,40) give 70. At least two pointers
		 * are required.
		 */
		private float getPointerSpan(MotionEvent event) {
			float v1_x = event.getX(0), v1_y = event.getY(0);
			float v2_x = event.getX(1), v2_y = event.getY(1);			
			float dist_x = (v1_x > v2_x) ? v1_x - v2_x : v2_x - v1_x;
			float dist_y = (v1_y > v2_y) ? v1_y - v2_y : v2_y - v1_y;
			return dist_x + dist_y;
		}	

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			boolean ret = super.onTouchEvent(ev);
			// 0x10: ピンチズーム有効フラグ
			if ( (mode & 0x10) == 0x10 ) {
				int action = ev.getAction();
				switch (action) {
				// getAction keeps the pointer index in its upper bits, so these three constants
				// match pointer-down events for indexes 0, 1 and 2.
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_3_DOWN:
					if (ev.getPointerCount() >= 2) {
						lastDistance = getPointerSpan(ev);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (ev.getPointerCount() >= 2) {
						float currentDistance = getPointerSpan(ev);
						float delta = lastDistance - currentDistance;						
						// Span changes under 15 px in either direction give no step, and
						// lastDistance stays put, so small moves add up until one reaches 15. For
						// example, a span going from 100 to 120 gives a delta of -20, which is a
						// zoom-in, and 120 becomes the new baseline.
						if ( (delta >= 15.0f) || (delta <= -15.0f) ) {
							boolean isExpand = true; 
							if (lastDistance > currentDistance) {
								isExpand = false;
							}
							listener.zoomStep(isExpand);
							lastDistance = currentDistance;						
						}
					}
					break;
				}
				// ピンチズーム有効時はイベントを消費する
				ret = true;
			}
			return ret;
		}
		
	}

	@Override
	public void zoomStep(boolean isExpand) {
		// Before any applyZoom, currentWidth and currentHeight are 0, so the first pinch step only
		// clamps the view's current size. Later, a size of 900x600 steps by 30x20.
		applyZoom(isExpand, currentWidth / 30, currentHeight / 30);		
	}
	
}
