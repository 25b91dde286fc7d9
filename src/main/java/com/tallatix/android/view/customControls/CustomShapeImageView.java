/*
 * Reads shape, border and corner-radius settings from XML attributes into BaseImageView's
 * protected fields, which its onDraw then uses.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tallatix.android.R;

/**
 * 封装了部分常用形状的图片控件
 */
public class CustomShapeImageView extends BaseImageView {
    public CustomShapeImageView(Context context) {
        // Without attributes the fields keep Java defaults: shape 0, which matches no ShapeType,
        // and useSuperDraw false.
        super(context);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.t);
        shapeType = arr.getInt(R.styleable.t_shape_type, ShapeType.CIRCLE);
        borderColor = arr.getColor(R.styleable.t_shape_borderColor, 0);
        borderWidth = arr.getDimensionPixelSize(R.styleable.t_shape_borderWidth, 0);
        radius = arr.getDimensionPixelSize(R.styleable.t_shape_radius, 0);
        topLeftRadius = arr.getDimensionPixelSize(R.styleable.t_shape_topLeftRadius, -1);
        // -1 marks a corner attribute that is absent, and that corner then takes the shared
        // radius. Example: radius 8px with only topLeftRadius set to 0 gives 0 for that corner and
        // 8 for the other three.
        topLeftRadius = topLeftRadius == -1 ? radius : topLeftRadius;
        topRightRadius = arr.getDimensionPixelSize(R.styleable.t_shape_topRightRadius, -1);
        topRightRadius = topRightRadius == -1 ? radius : topRightRadius;
        bottomRightRadius = arr.getDimensionPixelSize(R.styleable.t_shape_bottomRightRadius, -1);
        bottomRightRadius = bottomRightRadius == -1 ? radius : bottomRightRadius;
        bottomLeftRadius = arr.getDimensionPixelSize(R.styleable.t_shape_bottomLeftRadius, -1);
        bottomLeftRadius = bottomLeftRadius == -1 ? radius : bottomLeftRadius;
        // Defaults to true, so the custom shape is drawn only when this attribute is set to false.
        useSuperDraw = arr.getBoolean(R.styleable.t_shape_useSuperDraw, true);
        arr.recycle();
    }

}
