/*
 * Extends Gallery with per-item static transformations. getChildStaticTransformation measures how
 * far each child's centre lies from the cover flow's centre and turns that into an effects amount
 * between -1 and 1. From this amount it derives the item's alpha, saturation, Y-axis rotation and
 * scale. Children must be ItemWrapper views, as FancyCoverFlowAdapter builds them; the wrapper
 * applies saturation through a colour filter and can draw a faded mirror of its child below it.
 * The adapter copies the reflection settings into each wrapper as it binds it, so a change to them
 * reaches items when they are next bound.
 */
package com.weldatix.vlife.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Stands in for the app's missing cover flow of cards: a Gallery whose items away from the centre
 * are faded, desaturated, scaled down and turned, with an optional mirror image under each item.
 */
public class FancyCoverFlow extends Gallery {

	/** As action distance: the items' effects reach full strength half a cover flow from the centre. */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	/**
	 * Values at full effect, for an item a whole action distance or more from the centre. The
	 * centred item always draws with alpha, saturation and scale 1 and no rotation.
	 */
	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 0f;
	private float unselectedScale = 0.75f;
	/**
	 * Degrees of Y rotation at full effect; the direction follows the item's side of the centre.
	 */
	private int maxRotation = 75;
	/**
	 * The fraction of the item's height that stays fixed while it shrinks: 0.5 scales towards the
	 * middle, 1 towards the bottom edge.
	 */
	private float scaleDownGravity = 0.5f;
	private boolean reflectionEnabled;
	private float reflectionRatio = 0.4f;
	private int reflectionGap = 20;
	private int actionDistance = ACTION_DISTANCE_AUTO;
	private final Camera transformationCamera = new Camera();

	public FancyCoverFlow(Context context) {
		super(context);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Items sit edge to edge, and static transformations are switched on so that Gallery asks
		// getChildStaticTransformation for each child as it draws.
		setSpacing(0);
		setStaticTransformationsEnabled(true);
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		// Gallery's own unselected alpha is set along with the field used for the transformation.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	public void setReflectionRatio(float reflectionRatio) {
		// A ratio outside (0, 0.5] is rejected before it is stored, so the reflection is at most
		// half the child's height.
		if (reflectionRatio <= 0 || reflectionRatio > 0.5f) {
			throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
		}
		this.reflectionRatio = reflectionRatio;
	}

	public float getReflectionRatio() {
		return reflectionRatio;
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	public int getReflectionGap() {
		return reflectionGap;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Every child must be an ItemWrapper, or this cast throws ClassCastException.
		ItemWrapper item = (ItemWrapper) child;
		int coverFlowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int coverFlowCenter = coverFlowWidth / 2 + getPaddingLeft();
		int childWidth = item.getWidth();
		int childHeight = item.getHeight();
		int childCenter = item.getLeft() + childWidth / 2;
		// With the auto distance, full effect is reached half the cover flow plus half an item
		// from the centre: a 600-pixel cover flow with 200-pixel items gives 400.
		int distance = actionDistance == ACTION_DISTANCE_AUTO ? (int) ((coverFlowWidth + childWidth) / 2.0f) : actionDistance;
		// The amount is linear, clamped to [-1, 1], and negative to the left of the centre: an
		// item centred 200 pixels to the right with distance 400 gets 0.5. A zero distance turns
		// all effects off.
		float effectsAmount = distance == 0 ? 0 : Math.min(1.0f, Math.max(-1.0f, (1.0f / distance) * (childCenter - coverFlowCenter)));

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		if (unselectedAlpha != 1) {
			// Alpha runs from 1 at the centre down to unselectedAlpha at full effect: an amount of
			// 0.5 with alpha 0.3 gives 0.65.
			t.setAlpha((unselectedAlpha - 1) * Math.abs(effectsAmount) + 1);
		}
		if (unselectedSaturation != 1) {
			item.setSaturation((unselectedSaturation - 1) * Math.abs(effectsAmount) + 1);
		}
		Matrix imageMatrix = t.getMatrix();
		if (maxRotation != 0) {
			transformationCamera.save();
			// The camera's rotation matrix turns about the origin, and the pre- and
			// post-translations move the pivot to the item's centre. An amount of 0.5 with 75
			// degrees turns the item by -37.5 degrees.
			transformationCamera.rotateY(-effectsAmount * maxRotation);
			transformationCamera.getMatrix(imageMatrix);
			transformationCamera.restore();
			imageMatrix.preTranslate(-childWidth / 2.0f, -childHeight / 2.0f);
			imageMatrix.postTranslate(childWidth / 2.0f, childHeight / 2.0f);
		}
		if (unselectedScale != 1) {
			// Scale runs from 1 down to unselectedScale: an amount of 0.5 with 0.75 gives 0.875,
			// pivoting on the horizontal centre at scaleDownGravity of the height.
			float zoomAmount = (unselectedScale - 1) * Math.abs(effectsAmount) + 1;
			float translateX = childWidth / 2.0f;
			float translateY = childHeight * scaleDownGravity;
			imageMatrix.preTranslate(-translateX, -translateY);
			imageMatrix.postScale(zoomAmount, zoomAmount);
			imageMatrix.postTranslate(translateX, translateY);
		}
		return true;
	}

	/** Holds one item, draws it with the saturation the cover flow gives and its mirror image. */
	static class ItemWrapper extends ViewGroup {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ColorMatrix colorMatrix = new ColorMatrix();
		/**
		 * Starts at 1, meaning no change, so no filter is built until the cover flow asks for a
		 * different value.
		 */
		private float saturation = 1;
		private boolean reflectionEnabled;
		private float reflectionRatio;
		private int reflectionGap;

		ItemWrapper(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		void setReflection(boolean enabled, float ratio, int gap) {
			reflectionEnabled = enabled;
			reflectionRatio = ratio;
			reflectionGap = gap;
		}

		void setSaturation(float saturation) {
			// Only a changed value rebuilds the filter and redraws, since the cover flow calls
			// this on every transformation pass.
			if (saturation != this.saturation) {
				this.saturation = saturation;
				colorMatrix.setSaturation(saturation);
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				invalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View child = getChildAt(0);
			if (child == null) {
				setMeasuredDimension(0, 0);
				return;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A child with a fixed positive width or height in its layout params is measured at
			// exactly that size; otherwise the parent's spec is passed through.
			int childWidthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : widthMeasureSpec;
			int childHeightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
			child.measure(childWidthSpec, childHeightSpec);
			int height = child.getMeasuredHeight();
			if (reflectionEnabled) {
				// Room for the reflection is added below the child: a 300-pixel child with ratio
				// 0.4 and gap 20 makes the wrapper 440 pixels high.
				height += reflectionGap + (int) (child.getMeasuredHeight() * reflectionRatio);
			}
			setMeasuredDimension(child.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			View child = getChildAt(0);
			if (child != null) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			View child = getChildAt(0);
			if (child == null) {
				return;
			}
			if (!reflectionEnabled || child.getWidth() == 0 || child.getHeight() == 0) {
				// Even without a reflection, the child is drawn through a layer with the
				// saturation paint, so the colour filter covers everything it draws.
				int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
				super.dispatchDraw(canvas);
				canvas.restoreToCount(count);
				return;
			}
			int w = child.getWidth();
			int h = child.getHeight();
			// The child is rendered once into a bitmap, drawn upright, then drawn again flipped
			// below the gap; the bitmap is recycled at the end.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			child.draw(new Canvas(bitmap));
			canvas.drawBitmap(bitmap, 0, 0, paint);

			int reflectionHeight = (int) (h * reflectionRatio);
			int top = h + reflectionGap;
			int count = canvas.saveLayer(0, top, w, top + reflectionHeight, null);
			canvas.save();
			// Translating to top + h and flipping y maps the bitmap's bottom edge to top, so the
			// mirror starts right under the gap.
			canvas.translate(0, top + h);
			canvas.scale(1, -1);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.restore();
			Paint fade = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN with this gradient scales the mirror's alpha from partly visible at the top
			// down to transparent at the bottom; the layer confines the effect to the reflection
			// strip.
			fade.setShader(new LinearGradient(0, top, 0, top + reflectionHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, top, w, top + reflectionHeight, fade);
			canvas.restoreToCount(count);
			bitmap.recycle();
		}
	}
}
