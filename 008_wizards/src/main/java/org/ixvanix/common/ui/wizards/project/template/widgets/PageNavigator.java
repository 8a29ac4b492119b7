/*
 * Canvas that paints a wizard step bar: one coloured chevron segment per page, each with a
 * step-number image and a label. Each segment is styled as completed, current or pending relative
 * to currentPageIndex. The paint listener makes two passes over the pages. The first measures
 * every label to decide whether all labels need a font one point smaller; the second draws the
 * segments left to right, advancing by each segment's width plus the arrow size. The resize
 * listener stores the bar height for painting, and the dispose listener releases the step images.
 */
package org.ixvanix.common.ui.wizards.project.template.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.ui.color.TizenColors;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.ImageUtil;
import org.ixvanix.common.util.cache.FontCache;

public class PageNavigator extends Canvas {

	private static final Color COLOR_WHITE = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	private static final Color COLOR_ARROW            = COLOR_WHITE;
	private static final Color COLOR_TEXT_COMPLETED   = COLOR_WHITE;
	private static final Color COLOR_TEXT_NOT_COMPLETED = TizenColors.getTizenDeepGrey();
	private static final Color COLOR_TEXT_CURRENT     = COLOR_WHITE;

	private static final Color COLOR_BG_COMPLETED     = TizenColors.getTizenSkyBlue();
	private static final Color COLOR_BG_NOT_COMPLETED = TizenColors.getTizenMetalGrey();
	private static final Color COLOR_BG_CURRENT       = TizenColors.getTizenDeepBlue();

	/**
	 * Step images are instance fields, loaded per navigator and released in the dispose listener.
	 */
	private final Image IMAGE_STEP_COMPLETE          = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number_complete.png");
	private final Image IMAGE_STEP_1_SELECTED        = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number1_sel.png");
	private final Image IMAGE_STEP_2_SELECTED        = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number2_sel.png");
	private final Image IMAGE_STEP_3_SELECTED        = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number3_sel.png");
	private final Image IMAGE_STEP_4_SELECTED        = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number4_sel.png");

	private final Image IMAGE_STEP_2_NOT_COMPLETED   = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number2_nor.png");
	private final Image IMAGE_STEP_3_NOT_COMPLETED   = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number3_nor.png");
	private final Image IMAGE_STEP_4_NOT_COMPLETED   = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/navigator/step_number4_nor.png");

	private String[] pageTitles;
	/**
	 * Optional replacement text per page, the same length as pageTitles; it is shown instead of
	 * the title only for pages before the current one.
	 */
	private String[] pageInfos;
	private int currentPageIndex = 0;

	/**
	 * Body width in pixels of each segment by page position, not counting arrow heads; indexed
	 * directly with the page index.
	 */
	private int[] widths = new int[] {142, 151, 151, 190 };

	private int sizeX;

	private int sizeY;

	/**
	 * Horizontal depth in pixels of each arrow head and of the matching notch.
	 */
	private static final int ARROW_SIZE = 16;
	private static final int STEP_IMAGE_SIZE = 20;
	private static final int STEP_IMAGE_MARGIN_LEFT = 10;

	public PageNavigator(Composite parent, String[] pageTitles) {
		super(parent, SWT.NONE);

		this.pageTitles = pageTitles;
		this.pageInfos = new String[pageTitles.length];

		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;

				int start = 0;
				// changeFont becomes true if any single label is too wide, and then every label is
				// drawn one point smaller.
				boolean changeFont = false;

				for(int i =0; i< pageTitles.length; i++) {
					String text = pageTitles[i];

					if(i < currentPageIndex && pageInfos[i] != null) {
						text = pageInfos[i];
					}

					gc.setFont(i > currentPageIndex ? TizenFonts.getNormalFont() : TizenFonts.getBoldFont());
					int textWidth = gc.textExtent(text).x;

					// The room for text is the segment width minus the 20-pixel image, the
					// 10-pixel margin and the 8-pixel gap. For example, the 142-pixel first
					// segment leaves 104 pixels, so any wider label sets changeFont.
					if(widths[i] - (STEP_IMAGE_SIZE + STEP_IMAGE_MARGIN_LEFT + 8) < textWidth) {
						changeFont = true;
					}
				}

				for(int i =0; i< pageTitles.length; i++) {
					Image img = null;

					if(i > currentPageIndex) {
						gc.setFont(TizenFonts.getNormalFont());
						gc.setForeground(COLOR_TEXT_NOT_COMPLETED);
						gc.setBackground(COLOR_BG_NOT_COMPLETED);
						img = getStepNotCompletedImage(i);
					} else if(i == currentPageIndex) {
						gc.setFont(TizenFonts.getBoldFont());
						gc.setForeground(COLOR_TEXT_CURRENT);
						gc.setBackground(COLOR_BG_CURRENT);
						img = getStepSelectedImage(i);
					} else {
						gc.setFont(TizenFonts.getBoldFont());
						gc.setForeground(COLOR_TEXT_COMPLETED);
						gc.setBackground(COLOR_BG_COMPLETED);
						img = IMAGE_STEP_COMPLETE;
					}

					int width = widths[i];

					int arrowStart = 0;

					// The body rectangle is drawn one pixel past the width so it meets the arrow
					// head, which starts at x - 1.
					gc.fillRectangle(start, 0, width + 1, sizeY);

					if (i == 0) {
						gc.fillRectangle(start - ARROW_SIZE, 0, ARROW_SIZE, sizeY);
					} else {
						arrowStart = start - ARROW_SIZE;

						// The notch fills two triangles left of start in this segment's colour,
						// above and below the previous segment's arrow head, whose tip sits at
						// (start, sizeY / 2).
						int[] points = new int[] {
								start - ARROW_SIZE, 0,
								start, 0,
								start, sizeY,
								start - ARROW_SIZE, sizeY,
								start, sizeY / 2,
								start - ARROW_SIZE, 0
						};

						gc.fillPolygon(points);
					}

					// Every segment except the last gets an arrow head reaching ARROW_SIZE pixels
					// into the gap before the next segment.
					if(i != pageTitles.length -1) {
						int x = start + width;

						int[] points = new int[] {
								x - 1, 0,
								x + ARROW_SIZE, sizeY / 2,
								x - 1, sizeY
						};

						gc.fillPolygon(points);
					}

					// The image lands at start + 10 for every segment. For i > 0, arrowStart is
					// start - 16, then 16 + 10 is added. For example, the second segment with
					// start 158 puts the image at 168 and the text at 196.
					int imageStart = i == 0 ? 0 : ARROW_SIZE;

					arrowStart += (imageStart + STEP_IMAGE_MARGIN_LEFT);

					gc.drawImage(img, 0, 0, img.getBounds().width, img.getBounds().height,
							arrowStart, (sizeY - STEP_IMAGE_SIZE) / 2, STEP_IMAGE_SIZE, STEP_IMAGE_SIZE);

					// Same text choice as in the measuring pass, so the overflow check matches
					// what is drawn.
					String text = pageTitles[i];

					if(i < currentPageIndex && pageInfos[i] != null) {
						text = pageInfos[i];
					}

					// Shrinks the font this segment's state set, normal or bold, by one point
					// through the font cache.
					if(changeFont) {
						FontData fd = gc.getFont().getFontData()[0];
						fd.setHeight(fd.getHeight()-1);
						gc.setFont(FontCache.getFont(fd));
					}

					// Centres the text vertically in the bar.
					int y = (sizeY - gc.textExtent(text).y) / 2;
					gc.drawText(text, arrowStart + STEP_IMAGE_SIZE + 8, y);

					gc.setAntialias(SWT.ON);

					int arrowEnd = start + width;

					int arrowTip = arrowEnd + ARROW_SIZE;

					// White 2-pixel lines outline the arrow head between this segment and the
					// next.
					if(i != pageTitles.length -1) {
						gc.setForeground(COLOR_ARROW);
						gc.setLineWidth(2);
						gc.drawLine(arrowEnd, 0, arrowTip, sizeY / 2);
						gc.drawLine(arrowEnd, sizeY, arrowTip, sizeY / 2);
					}

					// The next segment starts after this body and its arrow head; e.g. widths 142
					// and 151 put segments at 0, 158 and 325.
					start += (width + ARROW_SIZE);
				}
			}
		});

		addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				// Stores the canvas height that painting uses for the bar, the arrow tips and
				// vertical centring.
				sizeX = getSize().x;
				sizeY = getSize().y;
			}

		});

		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				ImageUtil.tryDispose(IMAGE_STEP_COMPLETE);
				ImageUtil.tryDispose(IMAGE_STEP_2_NOT_COMPLETED);
				ImageUtil.tryDispose(IMAGE_STEP_3_NOT_COMPLETED);
				ImageUtil.tryDispose(IMAGE_STEP_4_NOT_COMPLETED);
				ImageUtil.tryDispose(IMAGE_STEP_1_SELECTED);
				ImageUtil.tryDispose(IMAGE_STEP_2_SELECTED);
				ImageUtil.tryDispose(IMAGE_STEP_3_SELECTED);
				ImageUtil.tryDispose(IMAGE_STEP_4_SELECTED);
			}

		});
	}

	/**
	 * Maps page index 0 to 3 to its numbered selected image; any other index gives null.
	 */
	private Image getStepSelectedImage(int index) {
		switch (index) {
		case 0:
			return IMAGE_STEP_1_SELECTED;
		case 1:
			return IMAGE_STEP_2_SELECTED;
		case 2:
			return IMAGE_STEP_3_SELECTED;
		case 3:
			return IMAGE_STEP_4_SELECTED;
		}

		return null;
	}

	/**
	 * Pending images exist only for indices 1 to 3; other indices give null.
	 */
	private Image getStepNotCompletedImage(int index) {
		switch (index) {
		case 1:
			return IMAGE_STEP_2_NOT_COMPLETED;
		case 2:
			return IMAGE_STEP_3_NOT_COMPLETED;
		case 3:
			return IMAGE_STEP_4_NOT_COMPLETED;
		}

		return null;
	}

	/**
	 * Out-of-range indices are ignored; passing null clears the info so the title shows again.
	 */
	public void setPageInfo(int index, String pageInfo) {
		if(index < 0 || index >= pageInfos.length) {
			return;
		}

		pageInfos[index] = pageInfo;
	}

	/**
	 * Only stores the index and does not redraw; the new state appears on the next paint.
	 */
	public void setCurrentPageIndex(int index) {
		currentPageIndex = index;
	}

}
