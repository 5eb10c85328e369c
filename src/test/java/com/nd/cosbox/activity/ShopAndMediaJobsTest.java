/*
 * Drives the shop and media screens under Robolectric against a scripted backend. Each test loads
 * backend data and logs in, opens one activity by intent, then acts through views, JavaScript
 * bridge methods, camera surface callbacks or popups. It then checks toasts, view state, the URLs
 * loaded into a WebView, result intents and the requests the backend recorded. The run field
 * carries each test's app, backend and screens, and the helpers type, call, until and background
 * wrap the steps the tests repeat.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static com.nd.cosbox.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.model.IPhoto;
import com.nd.cosbox.widget.BottomPopWindowCharge;
import com.nd.cosbox.widget.BottomPopWindowConfirm;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The prize shipping address (job 71), the top-up screen (72), recording voice and video, cropping
 * and viewing photos (73).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndMediaJobsTest {

    /**
     * Created anew in setUp for every test and stopped in tearDown; every test and helper reaches
     * the app and the scripted backend through it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // Sets the shadowed external storage state to mounted before any screen opens, because the
        // voice test expects its recording under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Sets text directly on a view of the top activity; id must name an EditText there, or the
     * lookup yields null or the cast throws ClassCastException.
     */
    private void type(int id, String text) {
        ((EditText) run.top().findViewById(id)).setText(text);
    }

    @Test
    public void job71_theShippingAddressIsCheckedFieldByFieldThenSent() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.open(new Intent(run.app, ActivityShopAddress.class));
        assertEquals(run.app.getString(R.string.shop_address_title), ((TextView) run.top().findViewById(R.id.tvTitle)).getText().toString());

        run.click(R.id.tv_shop_address_submit);
        assertEquals(run.app.getString(R.string.shop_address_name_not_null), AppRun.toast());
        type(R.id.tv_shop_address_name, "Lan Feng");
        type(R.id.tv_shop_address_phone, "   ");
        run.click(R.id.tv_shop_address_submit);
        assertEquals(run.app.getString(R.string.shop_address_phone_not_null), AppRun.toast());
        type(R.id.tv_shop_address_phone, "13800000000");
        run.click(R.id.tv_shop_address_submit);
        assertEquals(run.app.getString(R.string.shop_address_address_not_null), AppRun.toast());
        type(R.id.tv_shop_address_area, "1 Harbour Road");
        run.click(R.id.tv_shop_address_submit);
        assertEquals(run.app.getString(R.string.shop_address_mail_code_not_null), AppRun.toast());
        // Counts the requests sent so far, including those from login and from opening the screen,
        // so the request from the final complete submit can be picked out by index.
        int sent = run.backend.received().size();

        type(R.id.tv_shop_address_mail_code, "518000");
        run.click(R.id.tv_shop_address_submit);
        // the app's address request carries an empty query
        BackendServer.Received request = run.backend.received().get(sent);
        assertEquals("/graphql", request.path);
        assertEquals("query=", request.query);
    }

    @Test
    public void job72_theTopUpScreenShowsTheAmountsAndTheChosenWayAndPaysNothing() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        Activity charge = run.open(new Intent(run.app, ChargeActivity.class));
        // Taken before any tapping; the last assertion compares against it to show that choosing
        // an amount, switching payment rows and closing the pay popup sent no request.
        int sent = run.backend.received().size();

        GridView amounts = (GridView) charge.findViewById(R.id.gv_jine);
        assertEquals(7, amounts.getAdapter().getCount());
        // each amount with its diamonds, ten to the yuan
        String text = run.text();
        // The two sides of the rule in the comment above are checked with one pair: 648 and 6480
        // are both formatted through charge_price_num.
        assertTrue(text.contains(charge.getString(R.string.charge_price_num, 648)) && text.contains(charge.getString(R.string.charge_price_num, 6480)));
        assertEquals("120", ((TextView) charge.findViewById(R.id.txt_account)).getText().toString());
        // The first amount starts selected. Clicking position 3 moves the chosen background from
        // cell 0 to cell 3, and cell 0 falls back to the plain item background.
        assertEquals(R.drawable.bg_charge_choosen, background(amounts.getChildAt(0)));

        amounts.performItemClick(amounts.getChildAt(3), 3, 3);
        assertEquals(R.drawable.bg_item_charge, background(amounts.getChildAt(0)));
        assertEquals(R.drawable.bg_charge_choosen, background(amounts.getChildAt(3)));
        // The two payment rows act as a pair: choosing one gives it the chosen background and
        // returns the other to the border drawable.
        run.click(R.id.rl_wechatpay);
        assertEquals(R.drawable.bg_charge_choosen, background(charge.findViewById(R.id.rl_wechatpay)));
        run.click(R.id.rl_alipay);
        assertEquals(R.drawable.bg_charge_choosen, background(charge.findViewById(R.id.rl_alipay)));
        assertEquals(R.drawable.border_charge, background(charge.findViewById(R.id.rl_wechatpay)));

        // The pay button is found by its text instead of by id. Its popup is then dismissed by
        // tapping the popup's main layout.
        find(charge.getWindow().getDecorView(), charge.getString(R.string.charge_pay)).performClick();
        PopupWindow pay = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(pay instanceof BottomPopWindowCharge && pay.isShowing());
        pay.getContentView().findViewById(R.id.rl_main).performClick();
        assertFalse(pay.isShowing());
        // Drains pending main-looper work so that any request the popup might have posted would be
        // counted before the final comparison.
        run.idle();
        assertEquals(sent, run.backend.received().size());
    }

    /**
     * Returns the drawable resource id the view's background was created from, read through its
     * Robolectric shadow, for comparison with R.drawable ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }


    @Test
    public void job73_aWebPageRecordsVoiceThroughTheAppAndUploadsIt() throws Exception {
        // Three scripted answers: the home menu gets one entry that opens a web page, the 10-2
        // call returns an upload token with key prefix voice/k, and the upload returns key
        // voice/k0, which the final URL must contain.
        run.backend.answer("appMenuItems", "{\"data\": {\"appMenuItems\": [{\"name\": \"Voices\", \"url\": \"http://voice.example/\", \"image\": {\"url\": \"v.png\"}}]}}");
        run.backend.answer("10-2", "{\"code\": \"0\", \"data\": {\"token\": \"tk\", \"prefix\": \"voice/k\"}}");
        run.backend.answer("/upload", "{\"key\": \"voice/k0\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        View entry = find(run.top().findViewById(R.id.ll_tj_top), "Voices");
        // The label is found by its text. Climbing the parents until one has a click listener
        // reaches the row that opens the page.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        run.idle();
        WebView page = (WebView) run.top().findViewById(R.id.sl_webview);
        // The bridge object the page registered under the name CosBox; its methods are invoked
        // through call, the way the page's script would invoke them.
        Object app = shadowOf(page).getJavascriptInterface("CosBox");

        // no microphone permission: the user is told, the page hears nothing
        call(app, "startRecord");
        assertEquals(run.app.getString(R.string.audio_error_tip), AppRun.toast());
        shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted the first start succeeds, and a second start while
        // already recording is reported to the page as a failure.
        call(app, "startRecord");
        assertEquals("javascript:startRecordSuccess()", shadowOf(page).getLastLoadedUrl());
        call(app, "startRecord");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:startRecordFail("));
        // Lets some recording time pass so that stop has a running recording to end.
        Thread.sleep(300);
        call(app, "stopRecord");
        String stopped = shadowOf(page).getLastLoadedUrl();
        // Extracts the quoted path from the stopRecordSuccess URL. If the pattern does not match,
        // replaceAll leaves the whole URL, and the prefix check fails with that URL as its
        // message.
        String path = stopped.replaceAll("javascript:stopRecordSuccess\\('(.*)'\\)", "$1");
        assertTrue(stopped, path.startsWith(new File(Environment.getExternalStorageDirectory(), "Cos/Recoder/").getPath()));
        // what the microphone wrote
        FileOutputStream voice = new FileOutputStream(path);
        // Puts a few fixed bytes into the recorded file so the upload sends non-empty content.
        voice.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        voice.close();

        call(app, "uploadVoice", path);
        // The token request for the upload names the audio type. The page is then given the public
        // URL built from the constant prefix and the key voice/k0 that the upload returned.
        assertTrue(run.sent("10-2").get(0).contains("\"type\":\"audio\""));
        assertEquals("javascript:uploadVoiceSuccess('" + Constants.PRE_QINIU + "voice/k0')", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Invokes a bridge method taking args.length String parameters, then idles so the URLs it
     * posts to the WebView are loaded before the caller reads them. getMethod finds only public
     * methods with exactly that many String parameters and otherwise throws NoSuchMethodException.
     */
    private void call(Object jsObject, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        jsObject.getClass().getMethod(method, types).invoke(jsObject, (Object[]) args);
        run.idle();
    }

    @Test
    public void job73_aClipUnderFourSecondsIsThrownAwayAndTheCameraStaysWhileRecording() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        // Registers cameras 0 and 1, sharing one info object, so the recorder finds two cameras.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        Activity camera = run.open(new Intent(run.app, VideoRecoderActivity.class).putExtra(VideoRecoderActivity.TYPE, "post"));
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceview);
        // Calls surfaceCreated on every callback the screen registered on the preview's fake
        // holder, standing in for the surface appearing.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }

        View start = camera.findViewById(R.id.start);
        // Pressing start begins recording. Tapping the camera switch while recording is refused
        // with the error tip.
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        run.click(R.id.act_recoder_camera);
        assertEquals(run.app.getString(R.string.video_recoder_error_tip), AppRun.toast());
        // Holds the press for about one second, under the four seconds named in the test. On
        // release the clip gets the short tip and the next button stays hidden.
        Thread.sleep(1000);
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(200);
        run.idle();
        assertEquals(run.app.getString(R.string.video_recoder_short_tip), AppRun.toast());
        assertEquals(View.GONE, camera.findViewById(R.id.next).getVisibility());
        // the next press records again, with no question about the thrown clip
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // If no popup has been shown yet, getLatestPopupWindow returns null, which is not an
        // instance of any class, so this check passes in that case too.
        assertFalse(shadowOf(run.app).getLatestPopupWindow() instanceof BottomPopWindowConfirm);
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void job73_aPhotoIsCroppedToTheSizeAskedForAndNoPhotoIsRefused() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        // A 300 by 200 PNG is the source, while the crop asks for 420 by 564, so the checked
        // output size must come from the extras and not from the source.
        File photo = new File(run.app.getCacheDir(), "team.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // as the screens that upload a logo ask for it
        final Activity crop = run.open(new Intent(run.app, CropImageActivity.class).putExtra("outputX", 420).putExtra("outputY", 564)
                .putExtra("mCropUri", Uri.fromFile(photo).toString()));
        // The source image appears only after background work, so the test waits for the ImageView
        // to have a drawable before saving.
        until(() -> ((ImageView) crop.findViewById(R.id.src_img)).getDrawable() != null);
        run.click(R.id.btn_crop_save);
        // Waits for the activity to be finishing, then decodes the saved file named by the
        // mCropUri extra of its result intent.
        until(() -> crop.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("mCropUri")).getPath());
        assertEquals(420, cropped.getWidth());
        assertEquals(564, cropped.getHeight());

        // Opened without an mCropUri extra, the screen shows the no-picture toast and does not
        // stay on top.
        run.open(new Intent(run.app, CropImageActivity.class));
        assertEquals(run.app.getString(R.string.portrait_no_picture), AppRun.toast());
        assertFalse(run.top() instanceof CropImageActivity);
    }

    /** Lets the screen's background tasks run until done holds, for 5 s at most. */
    private void until(Callable<Boolean> done) throws Exception {
        // It returns without error when the 50 rounds run out, so a condition that never holds
        // shows up as a failure in the caller's next assertion.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
            run.idle();
        }
    }

    /** A photo of an album page, as the viewer's callers hand them over. */
    static class Photo implements IPhoto {
        private final String mUrl;

        Photo(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * The cover flag, size, ids and label are fixed at zero or empty; the viewer tests only
         * read getUrl.
         */
        public int getIsCover() {
            return 0;
        }

        public int getSize() {
            return 0;
        }

        public long getId() {
            return 0;
        }

        public String getIsCoverLabel() {
            return "";
        }

        public long getCreatorId() {
            return 0;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes the URL alone, which is the only value the chooser test reads back from the
         * returned photo.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(mUrl);
        }
    }

    @Test
    public void job73_photosAreViewedPageByPage() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        ArrayList<IPhoto> photos = new ArrayList<IPhoto>();
        for (String name : new String[] {"a", "b", "c"}) {
            photos.add(new Photo(Constants.NetInterface.TIEBA_SERVER + "/" + name + ".png"));
        }
        // Opens at position 1, the second of three photos, so the counter reads 2 of 3.
        Activity viewer = run.open(new Intent(run.app, PhotoViewActivity.class).putExtra(PhotoViewActivity.PARAM_PHOTO_LIST, photos)
                .putExtra(PhotoViewActivity.PARAM_POSITION, 1));
        TextView count = (TextView) viewer.findViewById(R.id.tvNumIndicator);
        assertEquals(viewer.getString(R.string.photo_num, 2, 3), count.getText().toString());

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vpPhoto);
        // A touch down on the pager hides the bottom bar. Moving to index 2 makes the counter read
        // 3 of 3, and the bar shows again once SHOW_BOTTOM_DELAY_MILLIS of scheduled time has run.
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, viewer.findViewById(R.id.llBottom).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(viewer.getString(R.string.photo_num, 3, 3), count.getText().toString());
        run.later(PhotoViewActivity.SHOW_BOTTOM_DELAY_MILLIS);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llBottom).getVisibility());

        run.click(R.id.btnBack);
        // Back is expected to end with the viewer destroyed, not only finishing.
        assertTrue(viewer.isDestroyed());
    }

    /** The viewer in choose mode over photos a and b, at b. */
    private Activity openChooser() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        ArrayList<IPhoto> photos = new ArrayList<IPhoto>();
        for (String name : new String[] {"a", "b"}) {
            photos.add(new Photo(Constants.NetInterface.TIEBA_SERVER + "/" + name + ".png"));
        }
        // The same viewer with PARAM_FOR_CHOOSE set, which shows the choose bar instead of the
        // plain viewer controls.
        return run.open(new Intent(run.app, PhotoViewActivity.class).putExtra(PhotoViewActivity.PARAM_PHOTO_LIST, photos)
                .putExtra(PhotoViewActivity.PARAM_POSITION, 1).putExtra(PhotoViewActivity.PARAM_FOR_CHOOSE, true));
    }

    @Test
    public void job73_aPhotoChosenInTheViewerIsReturned() throws Exception {
        Activity viewer = openChooser();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.rlChooseBottom).getVisibility());

        // Confirm returns RESULT_OK with the photo at the current position, here index 1, whose
        // URL ends in b.png, as a parcelable extra.
        run.click(R.id.btnConfirm);
        assertTrue(viewer.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        IPhoto chosen = shadowOf(viewer).getResultIntent().getParcelableExtra(PhotoViewActivity.PARAM_PHOTO);
        assertEquals(Constants.NetInterface.TIEBA_SERVER + "/b.png", chosen.getUrl());
    }

    @Test
    public void job73_theChooserCountsThePageItShows() throws Exception {
        Activity viewer = openChooser();
        TextView count = (TextView) viewer.findViewById(R.id.tvNumIndicator);
        // With two photos opened at index 1 the counter reads 2 of 2, and paging to index 0 makes
        // it read 1 of 2.
        assertEquals(viewer.getString(R.string.photo_num, 2, 2), count.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.vpPhoto)).setCurrentItem(0);
        assertEquals(viewer.getString(R.string.photo_num, 1, 2), count.getText().toString());
    }
}
