/*
 * Live wallpaper whose engine paints the whole surface black and draws a text string in green,
 * centred horizontally at the vertical middle, repeating every 500 ms while visible. drawFrame
 * locks the canvas, draws, unlocks it in finally, then clears any pending redraw and reposts
 * itself only when visible, so at most one redraw is queued at a time. Visibility, surface and
 * destroy callbacks start or stop that loop.
 */
package com.obriria.thermometer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new TextWallpaperEngine();
    }

    private class TextWallpaperEngine extends Engine {
        /**
         * Created on the engine's thread, so the redraw loop runs there alongside the engine
         * callbacks.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        private boolean visible = false;

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                // lockCanvas can return null, e.g. while the surface is not ready; the frame is
                // then skipped but the repost below still happens.
                if (c != null) {
                    String text = "";
                    Paint paint = new Paint();
                    paint.setTextSize(80);
                    paint.setAntiAlias(true);

                    // Half the measured text width is subtracted from half the canvas width: a 200
                    // px wide text on a 1080 px canvas starts at x 440.
                    int xPos = (int) (paint.measureText(text, 0, text.length()))/2;
                    xPos = c.getWidth()/2 - xPos;
                    // drawText uses y as the baseline, so the text sits just above the vertical
                    // centre line.
                    int yPos = (c.getHeight() / 2 ); // vertically in middle

                    paint.setColor(Color.BLACK);
                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);

                    paint.setColor(Color.GREEN);
                    c.drawText(text,xPos, yPos, paint);
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface is
                // not left locked.
                if (c != null) holder.unlockCanvasAndPost(c);
            }
            // Removing before reposting keeps a single pending callback even when drawFrame is
            // also called from onVisibilityChanged or onSurfaceChanged.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                handler.postDelayed(drawRunnable, 500);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Stored before drawing so the repost check in drawFrame sees the new state.
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible and the pending callback stops the loop on a surface that is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }
    }
}
