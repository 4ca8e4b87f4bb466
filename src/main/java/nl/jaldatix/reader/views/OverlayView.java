/*
 * Lays out interactive module views over one rendered magazine page. setPage reads the edition,
 * page counts and spread position from the core, then adds one child view per module of the page,
 * and for the left page of a two-page spread also the modules of the page to its right, tagging
 * each child with its Module. onLayout maps module coordinates from a 768 by 1024 reference page
 * into pixels and places each child. Module views start transparent, and activatePage starts their
 * queued animations and init calls once. The last audio module's player backs the play methods,
 * and the path helpers resolve module files under the core's target folder.
 */
package nl.jaldatix.reader.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlide;
import nl.jaldatix.reader.modules.PDFSlideWebExtended;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixty;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

public class OverlayView extends FrameLayout {

	private MuPDFCore mCore;

	/**
	 * Set by setPage from the page's place in the spread and read by onLayout to choose the
	 * offsets and the scale.
	 */
	public PageType CurrentPageType = PageType.SINGLE;

	/**
	 * SINGLE when one page is shown; with two display pages, DOUBLESINGLE is the first or last
	 * page standing alone and LEFT and RIGHT are the halves of a spread.
	 */
	public static enum PageType {
		SINGLE, DOUBLESINGLE, LEFT, RIGHT
	};
	//util vars
	private Context mContext;
	private Edition mEdition;
	private Page mPage;
	/**
	 * Views whose module has a StartInterval above -1, waiting for activatePage, which clears the
	 * list once it has run them.
	 */
	private ArrayList<QueuedAnimation> mQueuedAnimations = new ArrayList<QueuedAnimation>();;
	private int mPageNum = 0;
	public static final String MAGAZINE_MODULE_FOLDER = "modules";
	/**
	 * Guards activatePage so its work runs once; nothing in this class sets it back to false.
	 */
	private boolean mPageActivated = false;

	//Postscaling vars while animation (touched pageview scale)
	private float mScaleAfterAnim = 0;
	/**
	 * Pixels per reference unit, recomputed on every onLayout; mScaleAfterAnim copies mScaleY only
	 * when activatePage runs.
	 */
	private float mScaleX = 0;
	private float mScaleY = 0;

	//used in offset calculations
	private int defaultWidth = 768;
	/**
	 * Module Left, Top, Width and Height are read against this reference page size.
	 */
	private int defaultHeight = 1024;

	//used for 2-page layout
	private int displayPages = 0;
	private int numPages = 0;
	/**
	 * Set to 0.5 in onLayout for DOUBLESINGLE pages, which halves the reference width used for
	 * mScaleX.
	 */
	private float multipageMultiplier = 1;
	/**
	 * Player of the most recently attached audio module; both playMediaPlayer methods act on it
	 * alone.
	 */
	private MediaPlayer mPageMediaPlayer;

	/** Constructor */
	public OverlayView(Context context) {
		super(context);
		mContext = context;
	}

	public MuPDFCore getCore() {
		return mCore;
	}

	/**
	 * Lets each child that implements CleanUpListener release its resources and removes it; other
	 * children stay attached.
	 */
	public void sendInCleanupCrew() {
		int childCount = getChildCount();
		//walk backwards, removing a child shifts the ones after it
		for (int i = childCount - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof CleanUpListener) {
				((CleanUpListener) child).sendInCleanupCrew();
				removeView(child);
			}
		}
	}

	public float getElementScale() {
		return mScaleAfterAnim;
	}

	public float getElementScaleX() {
		return mScaleX;
	}

	public float getElementScaleY() {
		return mScaleY;
	}

	/**
	 * Must run before layout and activatePage: it sets mCore, which the path helpers and gotoPage
	 * also use, and the page counts that onLayout divides by.
	 */
	public void setPage(int pagenum, MuPDFCore mupdfcore) {
		mCore = mupdfcore;
		mPageNum = pagenum;
		mEdition = mCore.getMagazineEdition();
		displayPages = mCore.getDisplayPages();
		numPages = mCore.getNumPages();
		int physicalPages = mCore.getRawcountPagesInternal();
		CurrentPageType = PageType.SINGLE;
		// With two display pages, page 0 and the last physical page stand alone; inner odd pages
		// are LEFT and even pages RIGHT, so page 3 is LEFT and shares a spread with page 4.
		if (displayPages > 1) {
			if (mPageNum == 0 || mPageNum == physicalPages - 1) {
				//first or last
				CurrentPageType = PageType.DOUBLESINGLE;
			}
			else {
				CurrentPageType = PageType.LEFT;
				if (mPageNum % 2 == 0)
					CurrentPageType = PageType.RIGHT;
			}

		}

		// Without an edition or page list no modules are added and the overlay stays empty.
		if (mEdition != null && mEdition.Pages != null) {
			mPage = mEdition.Pages.get(pagenum);
			for (Module module : mPage.Modules) {
				// Its own page's modules are not shifted, whatever an earlier spread set.
				module.android_alternatePage = false;
				checkAndAddModule(module);
			}

			// A LEFT page also hosts the right page's modules, so one overlay covers the whole
			// spread; the bound check skips this when no page follows.
			if (CurrentPageType == PageType.LEFT) {
				if (pagenum + 1 < physicalPages) {
					Page rightPage = mEdition.Pages.get(pagenum + 1);
					if (rightPage != null)
						for (Module module : rightPage.Modules) {
							// The flag is set on the Module object until a view of its own page
							// clears it; onLayout reads it to shift this view right by one page width.
							module.android_alternatePage = true;
							checkAndAddModule(module);
						}
				}
			}
		}
	}

	private void checkAndAddModule(Module module) {
		if (module.ModuleType == Module.ModuleTypes.Document || module.ModuleType == Module.ModuleTypes.Background) //document and background modules are skipped
			return;
		attachModuleToContainer(module);
	}

	/**
	 * Stretches a coordinate away from the middle of the reference axis: the midpoint stays and
	 * each edge moves out by the offset. With width 768 and offset 100, 0 becomes -100, 384 stays
	 * 384 and 768 becomes 868.
	 */
	private float calculatePosition(float position, float calculatedDefaultWidth, int defaultWidth) {
		return position + (((position / (defaultWidth / 2)) - 1) * calculatedDefaultWidth);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Looper looper = Looper.getMainLooper();
		final Handler handler = new Handler(looper);

		//calculate scale
		if (CurrentPageType == PageType.DOUBLESINGLE)
			multipageMultiplier = 0.5f;
		// For a DOUBLESINGLE page with two display pages and right at 1536, mScaleX is 1536 / (2 *
		// 768 * 0.5) = 2, so one reference width spans the whole view.
		mScaleX = (float) right / (displayPages * defaultWidth * multipageMultiplier);
		mScaleY = (float) bottom / defaultHeight;

		float offsetX = 0;
		float offsetY = 0;
		boolean useOffset = false;

		switch (CurrentPageType) {
		case SINGLE:
			// A landscape single page is scaled by width, so only bottom / mScaleX reference units
			// of height fit and half the rest becomes offsetY. Right 1536 and bottom 1024 with one
			// display page give mScaleX 2, padding 512 and offsetY 256.
			if (right > bottom) {
				// get some extra offset for these landscape pages
				useOffset = true;
				float padding = bottom / mScaleX;
				offsetY = (defaultHeight - padding) / 2;
				break;
			}
			//portrait single pages get the horizontal offset as well
		case RIGHT:

		case LEFT:

		case DOUBLESINGLE:
			// Portrait pages are fitted by height: one page's pixel width divided by mScaleY is
			// the visible reference width, and half its shortfall from 768 becomes offsetX. Right
			// 768 and bottom 1280 give mScaleY 1.25, padding 614.4 and offsetX 76.8.
			float padding = ((right / displayPages) / mScaleY);
			offsetX = (defaultWidth - padding) / 2;
			break;
		}

		float dH100 = defaultHeight / 100f;
		float dW100 = defaultWidth / 100f;
		float dH = bottom / 100f;
		// dW is one percent of a single page's pixel width and dH one percent of the view height.
		float dW = (right / displayPages) / 100f;
		int count = getChildCount();
		float multiplierWidth = 0;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			Log.d("childcount", getChildCount() + "count");
			// Each child carries its Module as tag, set in OverlayViewModule; a child with any
			// other tag would throw on this cast.
			Module m = (Module) v.getTag();
			// Stretched coordinates become percentages of the reference page here and pixels of
			// one page below.
			float mX = (calculatePosition(m.Left, offsetX, defaultWidth) / dW100);
			float mY = (calculatePosition(m.Top, offsetY, defaultHeight) / dH100);
			float mRight = (calculatePosition(m.Left + m.Width, offsetX, defaultWidth) / dW100);
			float mBottom = (calculatePosition(m.Top + m.Height, offsetY, defaultHeight) / dH100);
			multiplierWidth = 0;
			// In the landscape case the percentages are replaced by coordinates scaled with
			// mScaleX alone and shifted up by offsetY; offsetX is 0 on that path.
			if (useOffset) {
				mX = (int) ((m.Left - offsetX) * mScaleX);
				mY = (int) ((m.Top - offsetY) * mScaleX);
				mRight = (int) ((float) (m.Left + m.Width) * mScaleX);
				mBottom = (int) ((m.Top + m.Height - offsetY) * mScaleX);
			}
			else {
				// The int casts truncate, so edges land on whole pixels rounded toward zero.
				mX = (int) (mX * dW);
				mY = (int) (mY * dH);
				mRight = (int) (mRight * dW);
				mBottom = (int) (mBottom * dH);
			}

			// Modules of the right page in a spread move over by one page's pixel width.
			if (m.android_alternatePage) {
				multiplierWidth = right / displayPages;

			}
			v.layout((int) (mX + multiplierWidth), (int) mY, (int) (mRight + multiplierWidth), (int) mBottom);
		}
	}

	/**
	 * Picks the view class by module type: Image uses the slide view, and both Player types use
	 * the same video view as Youtube. Unknown types get no view and return null; mPage is already
	 * set by setPage, so its title can be logged.
	 */
	private View attachModuleToContainer(Module module) {
		Log.d("EELCOOVERLAY", "attachModuleToContainer " + module.ModuleType);
		switch (module.ModuleType) {
		case Module.ModuleTypes.Text:
			return attachTextToContainer(module);
		case Module.ModuleTypes.Image:
			return attachImageToContainer(module);
		case Module.ModuleTypes.Slide:
			return attachSlideToContainer(module);
		case Module.ModuleTypes.PlayerAuto:
		case Module.ModuleTypes.PlayerManual:
		case Module.ModuleTypes.Youtube:
			return attachYoutubePlayerToContainer(module);
		case Module.ModuleTypes.Article:
			return attachArticleToContainer(module);
		case Module.ModuleTypes.Link:
			return attachLinkToContainer(module);
		case Module.ModuleTypes.Threesixty:
			return attachThreeSixtyToContainer(module);
		case Module.ModuleTypes.AudioAuto: //audioplayer
		case Module.ModuleTypes.AudioManual:
			return attachAudioPlayerToContainer(module);
		default:
			Log.d("Module Wrong", mPage.Title + ": Not-yet-coded module found: " + module.ModuleType);

			return null;
		}
	}

	/**
	 * The child added is the passed view itself, since OverlayViewModule only substitutes a
	 * placeholder for null; the wrapper is what tags the view with its module.
	 */
	private View attachModuleElementToContainer(Module module, View view) {
		View mView = new OverlayViewModule(module, view).mView;
		addView(mView);
		//hidden until its animation runs
		view.setAlpha(0);

		// Modules with a StartInterval of -1 or lower are not queued, so activatePage does not
		// animate them.
		if (module.Animation.StartInterval > -1) {
			mQueuedAnimations.add(new QueuedAnimation(module, view));
		}
		return view;
	}

	private View attachThreeSixtyToContainer(Module module) {
		PDFThreeSixty newView = new PDFThreeSixty(mContext);
		newView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, newView);
	}

	private View attachAudioPlayerToContainer(Module module) {
		PDFAudioPlayer newView = new PDFAudioPlayer(mContext);
		newView.initModule(module, mContext, this);
		// A later audio module on the same page replaces this reference, so the play methods reach
		// only the last one.
		mPageMediaPlayer = newView.getMediaPlayer();
		return attachModuleElementToContainer(module, newView);
	}

	private View attachYoutubePlayerToContainer(Module module) {
		PDFVideoPlayer newView = new PDFVideoPlayer(mContext);
		newView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, newView);
	}

	private View attachTextToContainer(Module module) {
		PDFText newView = new PDFText(mContext);
		newView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, newView);
	}

	private View attachSlideToContainer(final Module module) {
		final View imageView = new PDFSlide(mContext);
		final OverlayView me = this;
		Looper looper = Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		//initialise the module shortly after it has been attached
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((PDFSlide) imageView).initModule(module, mContext, me);
			}
		}, 175);
		// The view is added and tagged now, within this call; the delayed initModule posted above
		// runs only afterwards, on the main looper.
		return attachModuleElementToContainer(module, imageView);
	}

	private View attachSlideToContainerExtended(final Module module) {
		final View imageView = new PDFSlideWebExtended(mContext);
		final OverlayView me = this;
		Looper looper = Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		//initialise the module shortly after it has been attached
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((PDFSlideWebExtended) imageView).initModule(module, mContext, me);
			}
		}, 175);
		return attachModuleElementToContainer(module, imageView);
	}

	private View attachImageToContainer(Module module) {

		// Image modules share the slide view and its delayed initialisation.
		return attachSlideToContainer(module);
	}

	private View attachArticleToContainer(Module module) {
		PDFArticle newView = new PDFArticle(mContext);
		newView.setEdition(mEdition);
		// The article gets the modules of mPage, this view's own page, even when it belongs to the
		// right page of a spread.
		newView.setPageModules(mPage.Modules);
		newView.initModule(module, mContext, this);

		return attachModuleElementToContainer(module, newView);
	}

	private View attachLinkToContainer(Module module) {
		PDFLink newView = new PDFLink(mContext);

		newView.initModule(module, mContext, this);

		return attachModuleElementToContainer(module, newView);
	}

	/**
	 * Wraps a module and its view and tags the view with the module, which onLayout and checkViews
	 * later rely on.
	 */
	private class OverlayViewModule {
		public int mX;
		public int mY;
		public int mWidth;
		public int mHeight;
		public View mView;

		/** Constructor */
		public OverlayViewModule(Module module) {
			this(module, null);
		}

		public OverlayViewModule(Module module, View view) {
			mX = module.Left;
			mY = module.Top;
			mWidth = module.Width;
			mHeight = module.Height;
			if (view == null) {
				//debug placeholder for modules without a view
				mView = new FrameLayout(mContext);
				mView.setBackgroundResource(R.color.debug_2);
			}
			else {
				mView = view;
			}
			// Tagging with the Module object lets checkViews find this view through
			// findViewWithTag with that same object.
			mView.setTag(module);
		}

	}

	/**
	 * Pairs a module with its view until activatePage starts the animation.
	 */
	private class QueuedAnimation {
		public Module mModule;
		public View mView;

		public QueuedAnimation(Module module, View view) {
			mModule = module;
			mView = view;
		}

	}

	/**
	 * Joins the module's folder with the local file name that Module.getLocalImageName derives
	 * from the URL.
	 */
	public String getCachePath(String imageurl, Integer moduleId) {

		String filename = Module.getLocalImageName(imageurl);
		return getCachePath(moduleId) + filename;
	}

	/**
	 * What a media module plays: its first file as downloaded, or else the address in its Content.
	 */
	public String getMediaPath(Module module) {
		return module.Images.isEmpty() ? module.Content : getCachePath(module.Images.get(0).Location, module.ID);
	}

	/**
	 * For module 12 this gives the target folder plus modules/12/; a null id gives the target
	 * folder plus a single slash.
	 */
	public String getCachePath(Integer moduleId) {
		return mCore.getTargetFolder() +
		((moduleId != null) ? MAGAZINE_MODULE_FOLDER + "/" + moduleId : "") + "/";

	}

	/**
	 * Starts a module's animation on click with the same call activatePage uses; only mPage's own
	 * modules are searched, so a right-page module of a spread is logged as not found.
	 */
	public void checkViews(int moduleId) {
		Module module = null;
		for (Module m : mPage.Modules) {
			if (m.ID == moduleId) {
				module = m;
				break;
			}
		}
		if (module != null) {
			View view = findViewWithTag(module);
			ViewAnimation.createAnimation(module, view, true, this);
		}
		else {
			Log.e("PageView Animation(click)", "Could not start click animation, module not found!");
		}
	}

	/**
	 * mScaleAfterAnim takes mScaleY from the last onLayout, so a call before any layout leaves it
	 * 0. Queued animations start first, then each child implementing OnModuleListener gets onInit.
	 */
	public void activatePage() {
		if (mPageActivated == false) {
			//create page view scale for animation.
			mScaleAfterAnim = mScaleY;

			for (QueuedAnimation animation : mQueuedAnimations) {
				ViewAnimation.createAnimation(animation.mModule, animation.mView, true, this);
			}
			// set all onactivation calls to the views
			for (int index = 0; index < this.getChildCount(); index++) {
				View v = getChildAt(index);
				if (v instanceof OnModuleListener) {
					((OnModuleListener) v).onInit();
				}
			}
			mQueuedAnimations.clear();
			mPageActivated = true;
		}
	}

	/**
	 * Starts the player when it is not playing and pauses it when it is.
	 */
	public void playMediaPlayer() {
		if (mPageMediaPlayer != null) {
			if (!mPageMediaPlayer.isPlaying())
				mPageMediaPlayer.start();
			else
				mPageMediaPlayer.pause();
		}
		else {
			Log.e("PageModulator", "Tried to toggle Media Player that wasn't there.");
		}
	}

	/**
	 * Sets the state instead of toggling; a call that matches the current state does nothing.
	 */
	public void playMediaPlayer(boolean play) {
		if (mPageMediaPlayer != null) {
			if (play) {
				if (!mPageMediaPlayer.isPlaying())
					mPageMediaPlayer.start();
			}
			else {
				if (mPageMediaPlayer.isPlaying())
					mPageMediaPlayer.pause();
			}
		}
		else {
			Log.e("PageModulator", "Tried to set(" + play + ") Media Player that wasn't there.");
		}
	}

	/**
	 * The number goes unchanged to the reader view as its displayed index.
	 */
	public void gotoPage(int number) {
		mCore.getReaderView().setDisplayedViewIndex(number);
	}

}
