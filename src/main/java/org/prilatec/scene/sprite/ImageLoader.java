/*
 * Shows an image downloaded over HTTP as a sprite child of this entity, with a shared cache of
 * texture regions keyed by URL. The constructor calls runThreadLoad. On a cache hit it builds the
 * sprite at once and posts the attach to the update thread. On a miss it only queues a download
 * thread. The static ontick must be called repeatedly: it starts queued threads up to MAX_THREAD
 * at a time and attaches loaders whose download thread has finished. A download thread fetches and
 * decodes the bitmap with getBitmap, copies it into a BitmapTextureAtlasSource and loads it into
 * an atlas.
 */
package org.prilatec.scene.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.io.in.IInputStreamOpener;

import ths.study.ths_demo.MainActivity;

public class ImageLoader extends Entity{
	/**
	 * Cache size limit; once the map holds this many entries, a download thread removes the oldest
	 * key before adding its own.
	 */
	public static final int MAX_CACHE = 100;
	/**
	 * Most download threads ontick lets run at once; further queued threads wait for later ontick
	 * calls.
	 */
	public static final int MAX_THREAD = 20;
	/**
	 * Cached regions keyed by URL, at most MAX_CACHE entries. The map keeps insertion order, so
	 * the first key is always the oldest entry added. Every read and write holds the map's lock.
	 */
	private static Map<String, TextureRegion> cache = Collections.synchronizedMap(new LinkedHashMap<String, TextureRegion>());
	/**
	 * Loaders whose sprite is ready but not yet attached. ontick drains this list under its lock
	 * and has the update thread attach them.
	 */
	private static ArrayList<ImageLoader> loadedImageEntryList = new ArrayList<ImageLoader>();
	/**
	 * Download threads that runThreadLoad created but nobody has started yet; ontick removes and
	 * starts them from the front, so they start in the order queued.
	 */
	private static ArrayList<Thread> loadingThreads = new ArrayList<Thread>();
	/**
	 * Number of download threads started and not yet finished. ontick counts each thread it starts
	 * and compares the count with MAX_THREAD; every change holds the lock on ImageLoader.class.
	 */
	private static Integer numberOfThreadRunning = Integer.valueOf(0);

	private String mUrl;
	/**
	 * Requested size, with 0 meaning not set. It is applied when the sprite is created only if it
	 * is above 0; setWidth and setHeight apply it directly once the sprite exists.
	 */
	private float width=0;
	private float height=0;
	/**
	 * Stays null until a region is available, either on a cache hit in runThreadLoad or at the end
	 * of the download thread.
	 */
	private Sprite imageSprite;
	private TextureRegion imageTextureRegion;
	
	/**
	 * Loading begins inside the constructor. On a cache hit the sprite exists before the caller
	 * can set a size, so a later setWidth or setHeight resizes it directly.
	 */
	public ImageLoader(String imageUrl){
		this.mUrl = imageUrl;
		runThreadLoad();
	}

	public Sprite getImageSprite() {
		return this.imageSprite;
	}
	/**
	 * Stores the width so that a sprite created later picks it up, and resizes a sprite that
	 * already exists.
	 */
	public void setWidth(float w){
		this.width = w;
		if(imageSprite != null){
			imageSprite.setWidth(w);
		}
	}
	
	/**
	 * Touches on the sprite are forwarded here; returning false leaves them unhandled unless a
	 * subclass overrides this.
	 */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
	public void setHeight(float h){
		this.height = h;
		if(imageSprite != null){
			imageSprite.setHeight(h);
		}
	}
	
	/**
	 * Opens the URL, follows redirects by hand and decodes the response body into a Bitmap,
	 * closing the stream afterwards.
	 */
	private Bitmap getBitmap() throws IOException{
		URL url = new URL(mUrl);
        HttpURLConnection conn  = (HttpURLConnection)url.openConnection();
        // Automatic redirects are off, so the loop below handles each hop itself.
        conn.setInstanceFollowRedirects(false);
        conn.setReadTimeout(5000);
        conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
        conn.addRequestProperty("User-Agent", "Mozilla");
        conn.addRequestProperty("Referer", "google.com");
        
        boolean redirect = false;

        // normally, 3xx is redirect
        int status = conn.getResponseCode();
        // Only 301, 302 and 303 count as redirects. Any other non-OK status falls through to
        // getInputStream, which throws IOException for error statuses.
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
            redirect = true;
        }
        
        // Repeats for as long as each new response is another 301, 302 or 303, and ends on the
        // first response that is not.
        while (redirect) {
            redirect = false;
            // get redirect url from "location" header field
            String newUrl = conn.getHeaderField("Location");
        // get the cookie if needed
            String cookies = conn.getHeaderField("Set-Cookie");
        // open the new connnection again
            conn.disconnect();
            conn = (HttpURLConnection) new URL(newUrl).openConnection();
            conn.setInstanceFollowRedirects(false);
            // Passes the previous response's Set-Cookie value on as the Cookie header of the next
            // request.
            conn.setRequestProperty("Cookie", cookies);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Referer", "google.com");
        // normally, 3xx is redirect
            status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
            redirect = true;
        }
        }
        final InputStream input = conn.getInputStream();
        BufferedInputStream in = new BufferedInputStream(input);
        // decodeStream returns null when the bytes are not a decodable image, and that null goes
        // back to the caller.
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        return bmp;
	}
	
	/**
	 * Builds a BitmapTexture whose stream opener performs the same redirect handling as getBitmap,
	 * loads the texture, and returns a region covering the whole texture.
	 */
	private TextureRegion getImage() throws IOException{
	        ITexture mTexture = new BitmapTexture(MainActivity.getInstance().getTextureManager(),
	                new IInputStreamOpener() {
	            @Override
	            public InputStream open() throws IOException {
	                URL url = new URL(mUrl);
	                HttpURLConnection conn  = (HttpURLConnection)url.openConnection();
	                conn.setReadTimeout(5000);
	                conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
	                conn.addRequestProperty("User-Agent", "Mozilla");
	                conn.addRequestProperty("Referer", "google.com");
	                boolean redirect = false;

	                // normally, 3xx is redirect
	                int status = conn.getResponseCode();
	                if (status != HttpURLConnection.HTTP_OK) {
	                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
	                        || status == HttpURLConnection.HTTP_MOVED_PERM
	                            || status == HttpURLConnection.HTTP_SEE_OTHER)
	                    redirect = true;
	                }
	                while (redirect) {
	                    redirect = false;
	                    // get redirect url from "location" header field
	                    String newUrl = conn.getHeaderField("Location");
	                // get the cookie if needed
	                    String cookies = conn.getHeaderField("Set-Cookie");
	                // open the new connnection again
	                    conn.disconnect();
	                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
	                    conn.setRequestProperty("Cookie", cookies);
	                    conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
	                    conn.addRequestProperty("User-Agent", "Mozilla");
	                    conn.addRequestProperty("Referer", "google.com");
	                // normally, 3xx is redirect
	                    status = conn.getResponseCode();
	                if (status != HttpURLConnection.HTTP_OK) {
	                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
	                        || status == HttpURLConnection.HTTP_MOVED_PERM
	                            || status == HttpURLConnection.HTTP_SEE_OTHER)
	                    redirect = true;
	                }

	                }
	                final InputStream input = conn.getInputStream();
	                // The stream is handed back unread; BitmapTexture reads it during load.
	                return new BufferedInputStream(input);
	            }
	        });
	        mTexture.load();
	        return TextureRegionFactory.extractFromTexture(mTexture);
	}
	private Sprite createSprite(TextureRegion image){
		// An anonymous sprite that forwards its touch callbacks to this loader's onAreaTouched, so
		// touch behavior can be changed on the loader.
		Sprite spAvatar = new Sprite(0, 0, image, MainActivity.getInstance().getVertexBufferObjectManager()){
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return ImageLoader.this.onAreaTouched(
						pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
	        }
	        
	    };
	    return spAvatar;
	}
	
	/**
	 * Chooses between using the cache at once and queuing a background download; the queued thread
	 * does nothing until ontick starts it.
	 */
	public void runThreadLoad() {
		TextureRegion textureRegion = cache.get(this.mUrl);
		if (textureRegion != null) {
			 // Each loader gets its own copy of the cached region, so changes to one sprite's
			 // region do not reach the shared cache entry.
			 this.imageTextureRegion  =  textureRegion.deepCopy();
			 this.imageSprite = createSprite(imageTextureRegion);
			 
			 if(width >0){
				 this.imageSprite.setWidth(width);
			 }
			 if(height>0){
				 this.imageSprite.setHeight(height);
			 }
			// Attaching a child is posted to the update thread instead of being done on the
			// calling thread.
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					 try {
						 ImageLoader.this.attachChild(ImageLoader.this.imageSprite);
					 } catch (Exception e) {
					 }
				}
			});
		} else {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The cache is checked again because another loader for the same URL may have
					// filled it after this thread was queued.
					TextureRegion textureRegion = cache.get(mUrl);
					if (textureRegion == null) {
						Bitmap pBitmap = null;
						// Becomes false only when both the first attempt and the single retry
						// throw.
						boolean downloaded = true;
						try {
							pBitmap = getBitmap();
						} catch (Exception e1) {
							// retry once after a short pause
							try {
								Thread.sleep(1000);
								pBitmap = getBitmap();
							} catch (Exception e) {
								System.err.println("Coi chung kich thuoc anh to qua cung bi loi");
								e.printStackTrace();
								downloaded = false;
							}
						}
						if (downloaded) {
							try {
								// If pBitmap is null because decoding failed, this line throws,
								// the catch prints the error, and textureRegion stays null.
								BitmapTextureAtlasSource source = new BitmapTextureAtlasSource(
										pBitmap);
								// The atlas is 600 by 600 and the image is placed at its origin.
								BitmapTextureAtlas m = new BitmapTextureAtlas(
										MainActivity.getInstance()
												.getTextureManager(), 600, 600);
								m.addTextureAtlasSource(source, 0, 0);
								m.load();
								textureRegion = TextureRegionFactory
										.createFromSource(m, source, 0, 0);
							} catch (Exception e1) {
								System.err.println("Coi chung kich thuoc anh to qua cung bi loi");
								e1.printStackTrace();
							}
						}
						// The size check, the eviction and the put run under one lock. Example:
						// with 100 entries, the first key in insertion order is removed before the
						// new URL is added, so the map stays at 100.
						synchronized (cache) {
							if (cache.size() < MAX_CACHE) {
								cache.put(mUrl, textureRegion);
							} else {
								// evict the oldest entry
								String imageUrl = cache.keySet().iterator()
										.next();
								cache.remove(imageUrl);
								cache.put(mUrl, textureRegion);
							}
						}
					}
					// The running count drops before the sprite is built, so ontick can start
					// another download even if the next steps fail.
					synchronized (ImageLoader.class) {
						numberOfThreadRunning = numberOfThreadRunning-1;
					}
					 try {
						// When no region was produced, deepCopy throws here, the exception is
						// printed and this loader is never queued, so no sprite is attached.
						ImageLoader.this.imageTextureRegion= textureRegion.deepCopy();
						ImageLoader.this.imageSprite = createSprite(ImageLoader.this.imageTextureRegion);
						if(width >0){
							ImageLoader.this.imageSprite.setWidth(width);
						 }
						 if(height>0){
							 ImageLoader.this.imageSprite.setHeight(height);
						 }
						// Hands this loader to the next ontick call, which attaches its sprite on
						// the update thread.
						synchronized (loadedImageEntryList) {
							loadedImageEntryList.add(ImageLoader.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The thread is only queued here; ontick starts it.
			synchronized (loadingThreads) {
				loadingThreads.add(thread);
			}
		}
	}

	/**
	 * An atlas source holding a copied pixel array of the bitmap, so it can rebuild the bitmap
	 * whenever the texture loads or is copied.
	 */
	class BitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
		private final int[] mColors;

		public BitmapTextureAtlasSource(final Bitmap pBitmap) {
			super(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
			this.mColors = new int[this.mTextureWidth * this.mTextureHeight];
			for (int y = 0; y < this.mTextureHeight; y++) {
				for (int x = 0; x < this.mTextureWidth; x++) {
					// Pixels are stored row by row. Example: in a 4-pixel-wide image, pixel (1, 2)
					// goes to index 4 * 2 + 1 = 9.
					mColors[this.mTextureWidth * y + x] = pBitmap.getPixel(x,
							y);
				}
			}
		}

		@Override
		public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
			// The requested config is ignored; the bitmap is always rebuilt as ARGB_8888 from the
			// stored colors.
			return Bitmap.createBitmap(mColors, mTextureWidth,
					mTextureHeight, Bitmap.Config.ARGB_8888);
		}

		@Override
		public IBitmapTextureAtlasSource deepCopy() {
			// Builds a new source from a bitmap made from the stored colors, so the copy gets its
			// own pixel array.
			return new BitmapTextureAtlasSource(Bitmap.createBitmap(mColors,
					mTextureWidth, mTextureHeight, Bitmap.Config.ARGB_8888));
		}
	}

	/**
	 * Meant to be called repeatedly, as it starts queued downloads and attaches finished ones. It
	 * locks ImageLoader.class and then loadingThreads; any other code needing both should lock
	 * them in this order.
	 */
	public static void ontick() {
		synchronized (ImageLoader.class) {
			synchronized (loadingThreads) {
				// Example: with 18 running and 5 queued, two threads start, the count reaches 20,
				// and 3 threads stay queued for later calls.
				while (ImageLoader.numberOfThreadRunning < MAX_THREAD
						&& loadingThreads.size() > 0) {
					Thread thread = loadingThreads.remove(0);
					numberOfThreadRunning = numberOfThreadRunning+1;
					thread.start();
				}
			}
		}

		synchronized (loadedImageEntryList) {
			if (loadedImageEntryList.size() > 0) {
					// The finished loaders are taken off the list here, under its lock, and
					// attaching them is posted to the update thread, which does it in one pass.
					final ArrayList<ImageLoader> loaded = new ArrayList<ImageLoader>(loadedImageEntryList);
					loadedImageEntryList.clear();
					MainActivity.getInstance().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						for (ImageLoader i : loaded) {
							// Each attach has its own try, so an exception on one loader does not
							// stop the others from being attached.
							try {
								i.attachChild(i.imageSprite);
							} catch (Exception e) {
							}
						}
					}
				});
			}
		}
	}
}
