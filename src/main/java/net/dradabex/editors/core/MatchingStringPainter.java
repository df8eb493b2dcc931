/*
 * Draws a one-pixel frame in fColor around the whole document range that fMatcher.match returns
 * for the caret offset. paint decides whether to show, move or remove the frame; it only asks the
 * widget to redraw the range through handleDrawRequest(null), and the frame is drawn when the
 * resulting paint event reaches paintControl. fPairPosition is the state shared by all these
 * steps, and while active the position manager keeps it in step with edits. deactivate erases the
 * frame but keeps the matcher, which only dispose releases.
 */
package net.dradabex.editors.core;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPaintPositionManager;
import org.eclipse.jface.text.IPainter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 対になる文字列(タグ)を枠で囲むペインタ
 * マッチャーが返す範囲全体を、設定された色の枠で囲む。
 */
public class MatchingStringPainter implements IPainter, PaintListener {

	/** 表示中か */
	private boolean fIsActive = false;

	/** 対象のソースビューア */
	private ISourceViewer fSourceViewer;

	/** 対象のテキストウィジェット */
	private StyledText fTextWidget;

	/** 枠の色 */
	private Color fColor;

	/** 位置の管理 */
	private IPaintPositionManager fPaintPositionManager;

	/** 対の文字列を探すマッチャー */
	private ICharacterPairMatcher fMatcher;

	/** 枠で囲む範囲 (ドキュメント座標) */
	private Position fPairPosition = new Position(0, 0);

	/**
	 * コンストラクタ
	 * @param sourceViewer 対象のソースビューア
	 * @param matcher 対の文字列を探すマッチャー
	 */
	public MatchingStringPainter(ISourceViewer sourceViewer, ICharacterPairMatcher matcher) {
		fSourceViewer = sourceViewer;
		fMatcher = matcher;
		// The widget is cached here; once dispose clears it, paintControl draws nothing.
		fTextWidget = sourceViewer.getTextWidget();
	}

	/**
	 * 枠の色をセットする
	 * @param color 色
	 */
	public void setColor(Color color) {
		fColor = color;
	}

	/*
	 * @see org.eclipse.jface.text.IPainter#dispose()
	 */
	public void dispose() {
		// The matcher is cleared only here: a hidden painter is added again later and must keep a
		// working matcher.
		if (fMatcher != null) {
			fMatcher.clear();
			fMatcher = null;
		}
		fColor = null;
		fTextWidget = null;
	}

	/*
	 * @see org.eclipse.jface.text.IPainter#deactivate(boolean)
	 */
	public void deactivate(boolean redraw) {
		if (fIsActive) {
			fIsActive = false;
			// The frame stays on screen until the redraw below, which can erase it because
			// fPairPosition still holds the old range.
			fTextWidget.removePaintListener(this);
			if (fPaintPositionManager != null) {
				fPaintPositionManager.unmanagePosition(fPairPosition);
			}
			if (redraw) {
				handleDrawRequest(null);
			}
		}
	}

	/*
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	public void paintControl(PaintEvent event) {
		if (fTextWidget != null) {
			handleDrawRequest(event.gc);
		}
	}

	/**
	 * 範囲を描画する。gcがnullのときは範囲の再描画を要求する。
	 * @param gc
	 */
	private void handleDrawRequest(GC gc) {
		// Nothing is drawn for a position the manager marked deleted or for an empty range.
		if (fPairPosition.isDeleted || fPairPosition.getLength() < 1) {
			return;
		}
		IRegion widgetRange;
		if (fSourceViewer instanceof ITextViewerExtension5) {
			// Model offsets are turned into widget offsets; a range hidden in a fold is not drawn.
			widgetRange = ((ITextViewerExtension5) fSourceViewer).modelRange2WidgetRange(
					new Region(fPairPosition.getOffset(), fPairPosition.getLength()));
			if (widgetRange == null) {
				return;
			}
		} else {
			IRegion visible = fSourceViewer.getVisibleRegion();
			// Without model-to-widget mapping, the visible region's start is subtracted: a pair at
			// document offset 120 in a region starting at 100 lies at widget offset 20.
			widgetRange = new Region(fPairPosition.getOffset() - visible.getOffset(), fPairPosition.getLength());
		}
		int offset = widgetRange.getOffset();
		int length = widgetRange.getLength();
		// Ranges outside the widget's text are skipped, so getTextBounds and redrawRange only
		// receive valid offsets.
		if (offset < 0 || length < 1 || offset + length > fTextWidget.getCharCount()) {
			return;
		}

		if (gc == null) {
			// Redrawing clears the range's background, which also removes a frame drawn there
			// before.
			fTextWidget.redrawRange(offset, length, true);
			return;
		}
		gc.setForeground(fColor);
		// getTextBounds takes an inclusive end, so offset 10 and length 3 cover characters 10 to
		// 12; width and height shrink by 1 so the outline stays inside those bounds.
		Rectangle bounds = fTextWidget.getTextBounds(offset, offset + length - 1);
		gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}

	/*
	 * @see org.eclipse.jface.text.IPainter#paint(int)
	 */
	public void paint(int reason) {
		IDocument document = fSourceViewer.getDocument();
		if (document == null) {
			deactivate(false);
			return;
		}

		// Only a caret without a selection is matched.
		Point selection = fSourceViewer.getSelectedRange();
		if (selection.y != 0) {
			deactivate(true);
			return;
		}
		IRegion pair = fMatcher.match(document, selection.x);
		if (pair == null) {
			deactivate(true);
			return;
		}

		if (fIsActive) {
			// On a configuration change the same range is just redrawn, e.g. to pick up a new
			// color.
			if (reason == IPainter.CONFIGURATION) {
				handleDrawRequest(null);
			} else if (pair.getOffset() != fPairPosition.getOffset() || pair.getLength() != fPairPosition.getLength()) {
				// The old box is erased before the position moves to the new range.
				handleDrawRequest(null);
				// The fields change in place, so the Position already registered with the manager
				// keeps tracking edits.
				fPairPosition.isDeleted = false;
				fPairPosition.offset = pair.getOffset();
				fPairPosition.length = pair.getLength();
				handleDrawRequest(null);
			}
		} else {
			fIsActive = true;
			fPairPosition.isDeleted = false;
			fPairPosition.offset = pair.getOffset();
			fPairPosition.length = pair.getLength();
			// On first activation the listener and the position are registered before the first
			// redraw.
			fTextWidget.addPaintListener(this);
			if (fPaintPositionManager != null) {
				fPaintPositionManager.managePosition(fPairPosition);
			}
			handleDrawRequest(null);
		}
	}

	/*
	 * @see org.eclipse.jface.text.IPainter#setPositionManager(org.eclipse.jface.text.IPaintPositionManager)
	 */
	public void setPositionManager(IPaintPositionManager manager) {
		fPaintPositionManager = manager;
	}
}
