/*
 * Sizes an image view from its drawable's intrinsic aspect ratio. The constructor reads a fit
 * mode, an optional ancestor id and two ratios from XML attributes into final fields. onMeasure
 * first shrinks the available content size to a fraction of that ancestor's size. It then turns
 * the drawable's proportions into exact specs for ImageView.onMeasure. Without a drawable, or with
 * no fit mode set, the incoming specs pass through unchanged.
 */
package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	/**
	 * Id of an ancestor whose size, scaled by widthRatio and heightRatio, caps the space this view
	 * may fill.
	 */
	private final int targetViewId;
	private final double widthRatio;
	private final double heightRatio;
	
	private final boolean matchWidth;
	private final boolean matchHeight;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

        // Fit mode flags: 1 = match width, 2 = match height
        matchWidth = (arr.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & 1) == 1;
		// Both flags come from one attribute, so a value of 3 sets both and 0 sets neither.
		matchHeight = (arr.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & 2) == 2;


        // View.NO_ID means no ancestor to measure against; both ratios default to 1.
        targetViewId = arr.getResourceId(R.styleable.AspectRatioImageView_targetViewId, View.NO_ID);
        widthRatio = arr.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = arr.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

        arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		final int padding = getPaddingLeft() + getPaddingRight();
		final int paddingV = getPaddingTop() + getPaddingBottom();

		double specWidth = MeasureSpec.getSize(widthMeasureSpec) - padding;
		double specHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingV;
		
		// The lookup is skipped when both ratios are 1, so a 1:1 ratio never caps the size.
		if (targetViewId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
			View targetView = null;
			ViewParent parentView = this.getParent();
			// Stops at the first ancestor with the target id; if none matches, the spec sizes stay
			// as they are.
			while (parentView != null) {
				targetView = (View)parentView;
				if (targetView.getId() == targetViewId) {
					ViewGroup.LayoutParams prms = targetView.getLayoutParams();
					if (prms != null) {
						// A fixed layout size wins; MATCH_PARENT and WRAP_CONTENT are negative, so
						// they fall back to the ancestor's last measured size.
						double targetWidth = prms.width > 0 ?
								prms.width : targetView.getMeasuredWidth();
						double targetHeight = prms.height > 0 ?
								prms.height : targetView.getMeasuredHeight();
								
						double relWidth = targetWidth * widthRatio - padding;
						double relHeight = targetHeight * heightRatio - paddingV;
						
						// Only narrows the space: an ancestor width of 1000 with ratio 0.5 and 20
						// of padding gives 480, which replaces a content width of 700 but not one
						// of 400.
						if (relWidth > 0 && specWidth > relWidth) {
							specWidth = relWidth; 
						}
						if (relHeight > 0 && specHeight > relHeight) {
							specHeight = relHeight;
						}
					}
					break;
				}

				parentView = targetView.getParent();
			}
		}

		Drawable img = getDrawable();
		if (img != null) {
			if (matchWidth && matchHeight) {
				double iw = img.getIntrinsicWidth();
				double ih = img.getIntrinsicHeight();
				
				// Uses the smaller scale to fit both bounds: a 480x800 space and a 200x100 image
				// give 2.4 and 8, so the view becomes 480x240 plus padding. Adding 0.5 rounds to
				// the nearest pixel.
				if (iw > 0 && ih > 0) {
					double sw = Math.abs(specWidth / iw);
					double sh = Math.abs(specHeight / ih);
					double s = Math.min(sw, sh);
					
					iw *= s;
					ih *= s;
					
					super.onMeasure(	
							MeasureSpec.makeMeasureSpec((int)(iw + 0.5) + padding, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int)(ih + 0.5) + paddingV, MeasureSpec.EXACTLY));
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchWidth) {
				double iw = img.getIntrinsicWidth();
				double ih = img.getIntrinsicHeight();
				
				// Keeps the caller's width spec and forces only the height: a 300 content width
				// and a 100x50 image give 150 plus vertical padding.
				if (iw > 0) {
					double sw = specWidth / iw;
					super.onMeasure(
							widthMeasureSpec,
							MeasureSpec.makeMeasureSpec((int)(ih * sw + 0.5) + paddingV, MeasureSpec.EXACTLY));
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchHeight) {
				double iw = img.getIntrinsicWidth();
				double ih = img.getIntrinsicHeight();
				
				if (ih > 0) {
					double sh = specHeight / ih;
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int)(iw * sh + 0.5) + padding, MeasureSpec.EXACTLY),
							heightMeasureSpec);
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
