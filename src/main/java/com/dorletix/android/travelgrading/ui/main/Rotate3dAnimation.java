/*
 * Rotates a view about its X or Y axis with a Camera, moving the angle from the start to the end
 * degrees. It also moves the view along Z by up to half of depthZ at mid-animation. The camera is
 * created in initialize, which the framework calls before applyTransformation. The turn is centred
 * on (centerX, centerY) by shifting that point to the origin before the camera matrix and back
 * after it.
 */
package com.dorletix.android.travelgrading.ui.main;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private Camera mCamera;
    private int axis;

    //声明类成员常量
    public static final int  AXIS_X = 0;
    public static final int  AXIS_Y = 1;

    /**
     * 三维度动画构造函数设定参数
     * @param axis 绕哪个方向转动
     * @param fromDegrees 从第几度开始转
     * @param toDegrees 转到第几度
     * @param centerX 三维旋转的中心X
     * @param centerY 三维旋转的中心Y
     * @param depthZ 第三维度的深度
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ) {
        this.axis = axis;
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        // For 360 to 0 at interpolated time 0.25 the angle is 270.
        float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        if (centerX != 0.0f) {//加入纵深效果
            // Depth rises, then falls: for depthZ 100, z is 25 at 0.25, 50 at 0.5 and 25 at 0.75.
            // It is skipped when centerX is 0.
            if (interpolatedTime < 0.5) {
                camera.translate(0, 0, mDepthZ * interpolatedTime);
            } else {
                camera.translate(0, 0, mDepthZ * (1 - interpolatedTime));
            }
        }
        // Any axis value other than AXIS_X or AXIS_Y applies no rotation.
        switch (axis){
            case AXIS_X:{
                camera.rotateX(degrees);
                break;
            }
            case AXIS_Y:{
                camera.rotateY(degrees);
                break;
            }
        }
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
