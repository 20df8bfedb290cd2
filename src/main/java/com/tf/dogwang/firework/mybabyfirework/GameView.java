/*
 * Runs a tap game on a custom view in which five firecracker bitmaps rise from below the screen. A
 * tap on one plays a sound, asks the host for a vibration, flashes the background, respawns the
 * object and starts a burst effect. Each frame, OnDrawRun draws the objects, then the active
 * effects, then the after-effects that finished effects hand back through onCompleteEffect, and
 * then requests the next frame. onResume must run before the first draw because it installs both
 * the drawer and the touch listener. onPause swaps in a drawer that does nothing, which also stops
 * the frame loop.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.dogwang.R;
import com.tf.dogwang.firework.utility.AssetLoader;
import com.tf.dogwang.firework.utility.GoogleServiceManager;

import java.io.IOException;
import java.util.ArrayList;

public class GameView extends View implements IDrawEffect.Callback
{
	interface IOnDraw
	{
		public void onDraw(Canvas canvas);
	}

	class OnDrawRun implements IOnDraw
	{
		public void onDraw(Canvas canvas)
		{
			// 밀도 세팅.. setDensity
			canvas.setDensity(Bitmap.DENSITY_NONE);

			// The flash starts at 255 on a hit and drops by 32 per frame (255, 223, ... 31, then
			// -1), so eight grey frames fade to black.
			if(bgColor > 0)
			{
				canvas.drawColor(Color.argb(255, bgColor, bgColor, bgColor));
				bgColor -= 32;
			}
			else
				canvas.drawColor(Color.BLACK);

			for (DrawObj obj : objs)
			{
				if(obj.isReady)
				{
					obj.render();
					canvas.drawBitmap(obj.bitmap, obj.matrix, null);
				}
			}

			// Effects that report completion are collected here and removed after the loop,
			// because removing from a list inside its for-each loop throws
			// ConcurrentModificationException.
			for (IDrawEffect effect : effects)
				if(effect.drawEffect(canvas))
					effectRemoves.add(effect);

			while(effectRemoves.size() != 0)
				effects.remove(effectRemoves.remove(0));

			for (DrawAfterEffect afterEffect : afterEffects)
				if(afterEffect.drawEffect(canvas))
					afterEffectRemoves.add(afterEffect);

			while(afterEffectRemoves.size() != 0)
				afterEffects.remove(afterEffectRemoves.remove(0));

			// Requesting a redraw from inside onDraw keeps frames coming continuously while this
			// drawer is installed.
			postInvalidate();
		}
	}

	class OnDrawNull implements IOnDraw
	{
		@Override
		public void onDraw(Canvas canvas)
		{
		}
	}
	final static private String tag = "GameView";

	private IOnDraw ondrawClass;
	final private int objTotal = 5;
	private DrawObj[] objs;

	private SoundPool soundPool;

	private int bottom, top;
	private int width, height;

	private int touchIndex;
	private int bgColor = 0;

	private ArrayList<IDrawEffect> effects;
	private ArrayList<IDrawEffect> effectRemoves;
	private ArrayList<DrawAfterEffect> afterEffects;
	private ArrayList<DrawAfterEffect> afterEffectRemoves;

	private OnDrawNull onDrawNull = new OnDrawNull();
	private OnDrawRun onDrawRun = new OnDrawRun();

	private float effectSize;

	private View.OnTouchListener touchEvent = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			final int action = e.getActionMasked();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					int index = e.getActionIndex();
					float x = e.getX(index);
					float y = e.getY(index);
					// Scanning from the last index checks the object drawn on top first, and the
					// break lets one finger hit at most one object.
					for(int i = objTotal - 1; i > -1; --i)
					{
						DrawObj obj = objs[i];
						if(x > obj.x && y > obj.y && x < obj.x + obj.getWidth() && y < obj.y + obj.getHeight())
						{
							onDown(obj);
							onEffect((int)x, (int)y, obj);
							bgColor = 255;
							break;
						}
					}
			}
			// Returning true keeps the gesture's later events coming to this listener, so extra
			// fingers still arrive as ACTION_POINTER_DOWN.
			return true;
		}
	};

	private int getRandomColor()
	{
		return (int)(Math.random() * 255);
	}

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		int objSize = getContext().getResources().getDimensionPixelSize(R.dimen.objSize);
		int circleSize = getResources().getDimensionPixelSize(R.dimen.circleSize);

		effectSize = getContext().getResources().getDimensionPixelSize(R.dimen.effectSize);
		DrawEffect.init(circleSize, this);
		DrawEffect2.init(circleSize, this);
		DrawAfterEffect.init((int)(circleSize * 0.5f), (int)(effectSize * 0.3f));

		// Taking the min and max of the display sizes gives portrait values until onSizeChanged
		// supplies the view's real size.
		width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		height = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
		top = objSize;

		// 이미지 읽어오기
		objs = new DrawObj[objTotal];

		AssetLoader.init(context);

		for(int i = 0; i < objTotal; ++i)
			objs[i] = new DrawObj(AssetLoader.loadBitmap("firecracker"+i, top, top));

		// Example: a height of 1920 and an objSize of 200 give bottom = 1344 - 200 = 1144, so
		// setObj picks targets between 200 and 1344.
		bottom = (int)((float)height * 0.7f) - objs[0].getHeight();

		for(int i = 0; i < objTotal; ++i)
			setObj(objs[i]);

		// If loading the sound fails, the error is reported and touchIndex stays 0.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		try
		{
			touchIndex = soundPool.load(getResources().getAssets().openFd("touch.ogg"),1);
		}catch (IOException e)
		{
			GoogleServiceManager.sendExcption(e);
		}

		effects = new ArrayList<>();
		effectRemoves = new ArrayList<>();
		afterEffects = new ArrayList<>();
		afterEffectRemoves = new ArrayList<>();
	}

	private void onDown(DrawObj obj)
	{
		if(callback != null)
			callback.onVibe();
		try
		{
			soundPool.play(touchIndex, 1, 1, 0, 0, 1);
		}catch (Exception ex){}

		// The hit object goes back below the screen with a new target and is hidden until it is
		// ready again.
		setObj(obj);
		obj.isReady = false;
	}

	private void onEffect(int x, int y, DrawObj obj)
	{
		// About 40% of hits get DrawEffect and the rest get DrawEffect2.
		if(Math.random() < 0.4)
			effects.add(new DrawEffect(x, y, effectSize, obj));
		else
			effects.add(new DrawEffect2(x, y, effectSize, obj));
	}

	private void setObj(DrawObj obj)
	{
		// x lies in [0, width - object width), so the object fits horizontally, and starting at y
		// = height puts it just below the visible area.
		obj.x = (int)(Math.random() * (width - obj.getWidth()));
		obj.y = height;
		obj.dst = (float)(Math.random() * bottom + top);
	}

	@Override
	public void onCompleteEffect(float x, float y, float size)
	{
		// Finished effects call this, and the after-effect is drawn in the second pass of the
		// following frames.
		afterEffects.add(new DrawAfterEffect(x, y, size));
	}

	public void onDestroy()
	{
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}

		for (DrawObj obj : objs)
		{
			try
			{
				obj.recycle();
			}catch (Exception ex){break;}
		}

		// Each effect is taken out of its list before its onDestroy runs, so both lists end empty.
		while(effects.size() != 0)
			effects.remove(0).onDestroy();

		while(afterEffects.size() != 0)
			afterEffects.remove(0).onDestroy();

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// ondrawClass starts null, so onResume must have been called before the view's first draw.
		ondrawClass.onDraw(canvas);
	}

	public void onPause()
	{
		setOnTouchListener(null);
		ondrawClass = onDrawNull;
	}

	public void onResume()
	{
		ondrawClass = onDrawRun;
		setOnTouchListener(touchEvent);
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Later setObj calls place objects using these sizes.
		height = h;
		width = w;
	}

	public interface VibeCallback
	{
		void onVibe();
	}

	/**
	 * Null means hits cause no vibration.
	 */
	private VibeCallback callback = null;

	public void setVibeCallback(VibeCallback cb)
	{
		callback = cb;
	}
}
