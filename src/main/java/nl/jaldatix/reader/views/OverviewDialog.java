/*
 * Shows a dialog with a cover-flow strip of page thumbnails for jumping to a page. newInstance
 * stores the edition, current reader index, reader view and display mode in plain fields, not in
 * arguments, so a recreated instance has none of them and closes in onCreate. onCreateDialog turns
 * the reader index into a page position for the first selection; a click turns the position back
 * and moves the reader view, and a selection updates the page-number title.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore.DISPLAY_MODE;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.adapters.PageImageAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class OverviewDialog extends DialogFragment {
	private int mPageNum;
	private Edition mEdition;
	private MuPDFReaderView mReaderView;
	private DISPLAY_MODE currentMode;

	public static OverviewDialog newInstance(Edition edition, int pageNum, MuPDFReaderView readerView, DISPLAY_MODE mode) {
		OverviewDialog frag = new OverviewDialog();
		frag.setActivePage(pageNum);
		frag.setEdition(edition);
		frag.setReaderView(readerView);
		frag.setMode(mode);
		return frag;
	}
	private void setMode(DISPLAY_MODE mode) {
		currentMode = mode;
		
	}
	private void setReaderView(MuPDFReaderView readerView) {
		mReaderView = readerView;
	}

	private void setEdition(Edition edition) {
		mEdition = edition;
	}
	private void setActivePage(int pageNum) {
		mPageNum = pageNum;
	}

	/**
	 * Recreated by the system (the reader turned) it has no edition or reader view, so it closes;
	 * the reader's menu opens it anew.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mReaderView == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	/**
	 * In MULTI mode reader index 0 is the first page alone and index n the spread starting at page
	 * 2n-1, so index 3 gives position 5; other modes map one to one.
	 */
	private int correctIndex2Page(int index){
		return currentMode==DISPLAY_MODE.MULTI?(index==0?0:index*2-1):index;
	}
	/**
	 * Inverse for MULTI: positions 0 and 1 stay, higher ones go to their spread index, so 3 and 4
	 * both give 2 and 5 gives ceil(2.5) = 3.
	 */
	private int correctPage2Index(int index){
		if(index>1&&currentMode==DISPLAY_MODE.MULTI)
			if(index%2==0)
				index=index/2;
			else
				index=(int) Math.ceil((double)index/2);
		return index;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.activity_overview, null);
		CoverFlow coverflow = (CoverFlow) view.findViewById(R.id.overview_scroller);
		
		int correctPage = correctIndex2Page(mPageNum);
		PageImageAdapter pageAdapter = new PageImageAdapter(getActivity());
		
		pageAdapter.createPlaceHolder(getActivity());
		pageAdapter.setMagazine(mEdition);
		coverflow.setAdapter(pageAdapter);

		coverflow.setSelection(correctPage);
		Log.d("DIALOG", (mEdition==null)+ " pagenum: "+ mPageNum + " && "+correctPage);
		coverflow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position=correctPage2Index(position);
				// Moves the reader to the converted index and leaves the dialog open.
				mReaderView.setDisplayedViewIndex(position);
			}
		});
		coverflow.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				onItemSelection(view, position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});

		View closeButton = view.findViewById(R.id.action_close_dialog);

		Dialog dialog = new Dialog(getActivity(), R.style.OverviewDialogTheme);
		// Width is a fixed dimension; the height wraps the content.
		dialog.setContentView(view, new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overview_width), ViewGroup.LayoutParams.WRAP_CONTENT));

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return dialog;
	}
	
	protected void onItemSelection(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.overview_page_title);

		// Uses the cover-flow position, so the first thumbnail is labelled with 1 after the
		// page-number string.
		tv.setText(getString(R.string.pagenumber) + (position+1));
	}
}
