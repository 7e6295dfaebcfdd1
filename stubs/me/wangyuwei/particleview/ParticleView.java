/*
 * A small replacement for ParticleView (me.wangyuwei.particleview), written from this app's calls,
 * with only the members the app uses: a view, inflatable from a layout, in which a few particles
 * fly out from its centre to a ring once startAnim() is called.
 */
package me.wangyuwei.particleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ParticleView extends View {
    private static final int PARTICLES = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    /** 0 before startAnim, 1 once the particles have reached the ring. */
    private float progress;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        // The attributes go only to View; the library's own text and colour attributes are not
        // read, and the dots are always white.
        super(context, attrs);
        paint.setColor(Color.WHITE);
        dotRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Twelve dots spread from the centre to a ring in 1.5 s, which is not the library's animation
     * of particles forming its text.
     */
    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Nothing is drawn until the animation runs; the ring fills the smaller side of the view. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (progress == 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float distance = progress * (Math.min(cx, cy) - dotRadius);
        paint.setAlpha((int) (255 * progress));
        for (int i = 0; i < PARTICLES; i++) {
            double angle = 2 * Math.PI * i / PARTICLES;
            canvas.drawCircle(cx + distance * (float) Math.cos(angle),
                    cy + distance * (float) Math.sin(angle), dotRadius, paint);
        }
    }
}
