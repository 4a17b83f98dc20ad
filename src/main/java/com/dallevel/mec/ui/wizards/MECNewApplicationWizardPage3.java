/*
 * Builds a wizard page showing eighteen tiles in a grid of six columns. Each tile is a bordered
 * label holding a 100x100 copy of the image registered under "basic", stacked above a push button
 * captioned in a "name:tag" form. Before any widget is built, createControl calls TableSetting,
 * which takes the table of the previous page and prints each row's text to standard output.
 * setData reads the "type" data of the row selected in that same table. Both methods cast the
 * previous page to MECNewApplicationWizardPage, so this page only works when that page comes
 * directly before it in the wizard.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.COREPlugin;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class MECNewApplicationWizardPage3 extends WizardPage {
	/**
	 * Root composite of the page, created in createControl and handed to setControl as the page's
	 * control.
	 */
	private Composite main_composite;
	private Composite composite;
	/**
	 * Holds the previous page's table once TableSetting has run; null before that.
	 */
	private Table table;
	
	
    protected MECNewApplicationWizardPage3(String pageName) {
        super(pageName);

    }

   
    public void TableSetting(){
    	// The cast throws ClassCastException when the wizard's previous page is of another type,
    	// and a null previous page gives a NullPointerException on the next line.
    	MECNewApplicationWizardPage page1 = (MECNewApplicationWizardPage) getPreviousPage();
    	table = page1.getTable();
    	
    	// Prints one "[text]" line per row in row order, e.g. rows "A" and "B" print "[A]" then
    	// "[B]"; an empty table prints nothing.
    	for(int i=0; table.getItemCount() > i; i++)
    	{
    		System.out.println("["+table.getItem(i).getText()+"]");
    	}
    }
    
    /**
     * CreateControl 메소드는 위저드 메뉴를 눌렀을 때 생성되는 화면의 디자인을 설정하는 메소드이다.
     */
    public void createControl(Composite parent) {
    	
    	// Runs first, so the table field is filled and a wrong previous page fails before any
    	// widget exists.
    	TableSetting();
    
    	main_composite = new Composite(parent, SWT.NONE);
    	// With six columns, the eighteen tiles wrap into three rows: tile k goes to row (k-1)/6
    	// and column (k-1)%6, so tile 7 starts the second row and tile 13 the third.
    	main_composite.setLayout(new GridLayout(6, false));
        // JFace needs the page's control set inside createControl; each tile below uses this
        // composite as its parent.
        setControl(main_composite);

        Composite logo1_composite = new Composite(main_composite, SWT.NONE);
        // A vertical FillLayout stacks the label above the button and gives each an equal share of
        // the tile's height.
        logo1_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo1_label = new Label(logo1_composite, SWT.BORDER);
        // The placeholder art the bundle ships (MeAppTemplateIcons/basic.jpg), shared: not disposed here.
        Image logo1_img = COREPlugin.getImage("basic");
        // The composite's layout sets the bounds of its children, so this size holds only until
        // the tile is laid out.
        logo1_label.setSize(100,150);
        // Scaling works on a copy of the pixel data, so the registered image itself is left
        // unchanged.
        ImageData logo1_imgdata = logo1_img.getImageData();
		// scaledTo sets exactly 100x100 and ignores the source's aspect ratio, so a 200x100 source
		// is squeezed horizontally to half its width.
		logo1_imgdata = logo1_imgdata.scaledTo(100,100);
		// The scaled data needs a new Image on the tile's display before a label can show it.
		Image logo1_img2 = new Image(logo1_composite.getDisplay(), logo1_imgdata);
		logo1_label.setImage(logo1_img2);

        Button logo1_btn = new Button(logo1_composite, SWT.PUSH);
        logo1_btn.setText("httpd:2.4");
        logo1_btn.setSize(100,100);
        // System colors belong to the display. Only tiles 1, 7 and 13, the first tile of each row,
        // get this dark background and the explicit label size.
        logo1_btn.setBackground(logo1_composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		
        // Tile 2 repeats the pattern without the label size or the background color.
        Composite logo2_composite = new Composite(main_composite, SWT.NONE);
        logo2_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo2_label = new Label(logo2_composite, SWT.BORDER);
        Image logo2_img = COREPlugin.getImage("basic");
        ImageData logo2_imgdata = logo2_img.getImageData();
		logo2_imgdata = logo2_imgdata.scaledTo(100,100);
		Image logo2_img2 = new Image(logo2_composite.getDisplay(), logo2_imgdata);
		logo2_label.setImage(logo2_img2);
        Button logo2_btn = new Button(logo2_composite, SWT.PUSH);
        logo2_btn.setText("httpd:latest");
        logo2_btn.setSize(100,100);
		
		
		
		// Tile 3, third column of the first row.
		Composite logo3_composite = new Composite(main_composite, SWT.NONE);
        logo3_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo3_label = new Label(logo3_composite, SWT.BORDER);
        Image logo3_img = COREPlugin.getImage("basic");
        ImageData logo3_imgdata = logo3_img.getImageData();
		logo3_imgdata = logo3_imgdata.scaledTo(100,100);
		Image logo3_img2 = new Image(logo3_composite.getDisplay(), logo3_imgdata);
		logo3_label.setImage(logo3_img2);
        Button logo3_btn = new Button(logo3_composite, SWT.PUSH);
        logo3_btn.setSize(100,100);
        logo3_btn.setText("jenkins:1");
                
        // Tile 4, fourth column of the first row.
        Composite logo4_composite = new Composite(main_composite, SWT.NONE);
        logo4_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo4_label = new Label(logo4_composite, SWT.BORDER);
        Image logo4_img = COREPlugin.getImage("basic");
        ImageData logo4_imgdata = logo4_img.getImageData();
		logo4_imgdata = logo4_imgdata.scaledTo(100,100);
		Image logo4_img2 = new Image(logo4_composite.getDisplay(), logo4_imgdata);
		logo4_label.setImage(logo4_img2);
        Button logo4_btn = new Button(logo4_composite, SWT.PUSH);
        logo4_btn.setSize(100,100);
        logo4_btn.setText("jenkins:2");
                
        // Tile 5, fifth column of the first row.
        Composite logo5_composite = new Composite(main_composite, SWT.NONE);
        logo5_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo5_label = new Label(logo5_composite, SWT.BORDER);
        Image logo5_img = COREPlugin.getImage("basic");
        ImageData logo5_imgdata = logo5_img.getImageData();
		logo5_imgdata = logo5_imgdata.scaledTo(100,100);
		Image logo5_img2 = new Image(logo5_composite.getDisplay(), logo5_imgdata);
		logo5_label.setImage(logo5_img2);
        Button logo5_btn = new Button(logo5_composite, SWT.PUSH);
        logo5_btn.setSize(100,100);
        logo5_btn.setText("jenkins:latest");
                
                
        // Tile 6 fills the last column of the first row, so the next tile wraps.
        Composite logo6_composite = new Composite(main_composite, SWT.NONE);
        logo6_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo6_label = new Label(logo6_composite, SWT.BORDER);
        Image logo6_img = COREPlugin.getImage("basic");
        ImageData logo6_imgdata = logo6_img.getImageData();
		logo6_imgdata = logo6_imgdata.scaledTo(100,100);
		Image logo6_img2 = new Image(logo6_composite.getDisplay(), logo6_imgdata);
		logo6_label.setImage(logo6_img2);
        Button logo6_btn = new Button(logo6_composite, SWT.PUSH);
        logo6_btn.setSize(100,100);
        logo6_btn.setText("mariadb:10.1");
                
        // Tile 7 opens the second row and gets the same label size and background as tile 1.
        Composite logo7_composite = new Composite(main_composite, SWT.NONE);
        logo7_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo7_label = new Label(logo7_composite, SWT.BORDER);
        Image logo7_img = COREPlugin.getImage("basic");
       logo7_label.setSize(100,150);
        ImageData logo7_imgdata = logo7_img.getImageData();
		logo7_imgdata = logo7_imgdata.scaledTo(100,100);
		Image logo7_img2 = new Image(logo7_composite.getDisplay(), logo7_imgdata);
		logo7_label.setImage(logo7_img2);
        Button logo7_btn = new Button(logo7_composite, SWT.PUSH);
        logo7_btn.setText("mariadb:latest");
        logo7_btn.setSize(100,100);
        logo7_btn.setBackground(logo7_composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
                
                
        // Tile 8, second column of the second row.
        Composite logo8_composite = new Composite(main_composite, SWT.NONE);
        logo8_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo8_label = new Label(logo8_composite, SWT.BORDER);
        Image logo8_img = COREPlugin.getImage("basic");
        ImageData logo8_imgdata = logo8_img.getImageData();
		logo8_imgdata = logo8_imgdata.scaledTo(100,100);
		Image logo8_img2 = new Image(logo8_composite.getDisplay(), logo8_imgdata);
		logo8_label.setImage(logo8_img2);
        Button logo8_btn = new Button(logo8_composite, SWT.PUSH);
        logo8_btn.setSize(100,100);
        logo8_btn.setText("mariadb:2.4");
                
        // Tile 9, third column of the second row.
        Composite logo9_composite = new Composite(main_composite, SWT.NONE);
        logo9_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo9_label = new Label(logo9_composite, SWT.BORDER);
        Image logo9_img = COREPlugin.getImage("basic");
        ImageData logo9_imgdata = logo9_img.getImageData();
		logo9_imgdata = logo9_imgdata.scaledTo(100,100);
		Image logo9_img2 = new Image(logo9_composite.getDisplay(), logo9_imgdata);
		logo9_label.setImage(logo9_img2);
        Button logo9_btn = new Button(logo9_composite, SWT.PUSH);
        logo9_btn.setSize(100,100);
        logo9_btn.setText("mongodb:2.4");
                
        // Tile 10, fourth column of the second row.
        Composite logo10_composite = new Composite(main_composite, SWT.NONE);
        logo10_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo10_label = new Label(logo10_composite, SWT.BORDER);
        Image logo10_img = COREPlugin.getImage("basic");
        ImageData logo10_imgdata = logo10_img.getImageData();
		logo10_imgdata = logo10_imgdata.scaledTo(100,100);
		Image logo10_img2 = new Image(logo10_composite.getDisplay(), logo10_imgdata);
		logo10_label.setImage(logo10_img2);
        Button logo10_btn = new Button(logo10_composite, SWT.PUSH);
        logo10_btn.setSize(100,100);
        logo10_btn.setText("mongodb:2.6");
                
        // Tile 11, fifth column of the second row.
        Composite logo11_composite = new Composite(main_composite, SWT.NONE);
        logo11_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo11_label = new Label(logo11_composite, SWT.BORDER);
        Image logo11_img = COREPlugin.getImage("basic");
        ImageData logo11_imgdata = logo11_img.getImageData();
		logo11_imgdata = logo11_imgdata.scaledTo(100,100);
		Image logo11_img2 = new Image(logo11_composite.getDisplay(), logo11_imgdata);
		logo11_label.setImage(logo11_img2);
        Button logo11_btn = new Button(logo11_composite, SWT.PUSH);
        logo11_btn.setSize(100,100);
        logo11_btn.setText("mongodb:3.2");
                
        // Tile 12 closes the second row.
        Composite logo12_composite = new Composite(main_composite, SWT.NONE);
        logo12_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo12_label = new Label(logo12_composite, SWT.BORDER);
        Image logo12_img = COREPlugin.getImage("basic");
        ImageData logo12_imgdata = logo12_img.getImageData();
		logo12_imgdata = logo12_imgdata.scaledTo(100,100);
		Image logo12_img2 = new Image(logo12_composite.getDisplay(), logo12_imgdata);
		logo12_label.setImage(logo12_img2);
        Button logo12_btn = new Button(logo12_composite, SWT.PUSH);
        logo12_btn.setSize(100,100);
        logo12_btn.setText("mongodb:latest");
                
        // Tile 13 opens the third row and gets the same label size and background as tiles 1 and
        // 7.
        Composite logo13_composite = new Composite(main_composite, SWT.NONE);
        logo13_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo13_label = new Label(logo13_composite, SWT.BORDER);
        Image logo13_img = COREPlugin.getImage("basic");
       logo13_label.setSize(100,150);
        ImageData logo13_imgdata = logo13_img.getImageData();
		logo13_imgdata = logo13_imgdata.scaledTo(100,100);
		Image logo13_img2 = new Image(logo13_composite.getDisplay(), logo13_imgdata);
		logo13_label.setImage(logo13_img2);
        Button logo13_btn = new Button(logo13_composite, SWT.PUSH);
        logo13_btn.setText("mysql:5.5");
        logo13_btn.setSize(100,100);
        logo13_btn.setBackground(logo13_composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
                
                
        // Tile 14, second column of the third row.
        Composite logo14_composite = new Composite(main_composite, SWT.NONE);
        logo14_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo14_label = new Label(logo14_composite, SWT.BORDER);
        Image logo14_img = COREPlugin.getImage("basic");
        ImageData logo14_imgdata = logo14_img.getImageData();
		logo14_imgdata = logo14_imgdata.scaledTo(100,100);
		Image logo14_img2 = new Image(logo14_composite.getDisplay(), logo14_imgdata);
		logo14_label.setImage(logo14_img2);
        Button logo14_btn = new Button(logo14_composite, SWT.PUSH);
        logo14_btn.setText("mysql:5.6");
        logo14_btn.setSize(100,100);
                
        // Tile 15, third column of the third row.
        Composite logo15_composite = new Composite(main_composite, SWT.NONE);
        logo15_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo15_label = new Label(logo15_composite, SWT.BORDER);
        Image logo15_img = COREPlugin.getImage("basic");
        ImageData logo15_imgdata = logo15_img.getImageData();
		logo15_imgdata = logo15_imgdata.scaledTo(100,100);
		Image logo15_img2 = new Image(logo15_composite.getDisplay(), logo15_imgdata);
		logo15_label.setImage(logo15_img2);
        Button logo15_btn = new Button(logo15_composite, SWT.PUSH);
        logo15_btn.setSize(100,100);
        logo15_btn.setText("mysql:5.7");
                
        // Tile 16, fourth column of the third row.
        Composite logo16_composite = new Composite(main_composite, SWT.NONE);
        logo16_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo16_label = new Label(logo16_composite, SWT.BORDER);
        Image logo16_img = COREPlugin.getImage("basic");
        ImageData logo16_imgdata = logo16_img.getImageData();
		logo16_imgdata = logo16_imgdata.scaledTo(100,100);
		Image logo16_img2 = new Image(logo16_composite.getDisplay(), logo16_imgdata);
		logo16_label.setImage(logo16_img2);
        Button logo16_btn = new Button(logo16_composite, SWT.PUSH);
        logo16_btn.setSize(100,100);
        logo16_btn.setText("mysql:latest");
                
                
        // Tile 17, fifth column of the third row.
        Composite logo17_composite = new Composite(main_composite, SWT.NONE);
        logo17_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo17_label = new Label(logo17_composite, SWT.BORDER);
        Image logo17_img = COREPlugin.getImage("basic");
        ImageData logo17_imgdata = logo17_img.getImageData();
		logo17_imgdata = logo17_imgdata.scaledTo(100,100);
		Image logo17_img2 = new Image(logo17_composite.getDisplay(), logo17_imgdata);
		logo17_label.setImage(logo17_img2);
        Button logo17_btn = new Button(logo17_composite, SWT.PUSH);
        logo17_btn.setSize(100,100);
        logo17_btn.setText("perl:5.16");
                
                
        // Tile 18 closes the third row; another tile added after it would start a fourth row.
        Composite logo18_composite = new Composite(main_composite, SWT.NONE);
        logo18_composite.setLayout(new FillLayout(SWT.VERTICAL));
        Label logo18_label = new Label(logo18_composite, SWT.BORDER);
        Image logo18_img = COREPlugin.getImage("basic");
        ImageData logo18_imgdata = logo18_img.getImageData();
		logo18_imgdata = logo18_imgdata.scaledTo(100,100);
		Image logo18_img2 = new Image(logo18_composite.getDisplay(), logo18_imgdata);
		logo18_label.setImage(logo18_img2);
        Button logo18_btn = new Button(logo18_composite, SWT.PUSH);
        logo18_btn.setSize(100,100);
        logo18_btn.setText("perl:5.20");              
    }
    
    /**
     * Reads the previous page's current selection each time it is called, so the result follows
     * whatever row is selected at that moment.
     */
    public void setData()
    {
    	MECNewApplicationWizardPage page1 = (MECNewApplicationWizardPage) getPreviousPage();
    
    	Table templateTable = page1.getTable();
    	// A row must be selected: with no selection getSelectionIndex returns -1, and getItem(-1)
    	// throws IllegalArgumentException.
    	TableItem item = templateTable.getItem(templateTable.getSelectionIndex());
    
    	
    	// The row must carry a "type" entry; if it is missing, the cast yields null and equals
    	// throws NullPointerException.
    	String type = (String) item.getData("type");
    	if(type.equals("QUICKSTART"))
    	{
    	}
    	else
    	{
    	}
    }
}
