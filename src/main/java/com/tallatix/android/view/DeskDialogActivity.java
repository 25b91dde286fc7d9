/*
 * Shows a small dialog of up to three book covers from the local shelf database, plus a desk
 * button. onCreate derives the cover size from the deskbooks drawable and loads all books through
 * BookDao. It fills cover slots 1 to 3 in list order and hides the background slots that stay
 * empty. findBitmap gives each slot a scaled cached cover or a drawable fallback. Every click
 * starts another activity and then calls exitApp, which finishes the dialog and kills the process.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.tallatix.android.R;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookDao;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.view.browser.ContainerGroupActivity;

import java.util.List;

public class DeskDialogActivity extends Activity
{
	
	private Button deskButton;
	private ImageView cover1,cover2,cover3,coverBg2,coverBg3;
	private Bitmap defaultCover;
   	private List books;
   	private View.OnClickListener listener;
   	private int coverWidth,coverHeight;
   	
   /**
    * Returns a bitmap of coverWidth by coverHeight, or null if even the fallback drawable cannot
    * be decoded. A null or empty path gives deskcover_default. A readable cached file gives the
    * stored cover. An unreadable or missing cached file gives cover_default.
    */
   private Bitmap findBitmap(String picPath)
   {		
	   Bitmap bmp=null;
		if(picPath==null||picPath.length()<=0){
			bmp=BitmapFactory.decodeResource(getResources(), R.drawable.deskcover_default);
			if(bmp!=null)
				bmp=BitmapUtil.scale(bmp, coverWidth, coverHeight);
			return bmp;
		}
		if(!picPath.startsWith("http://"))
		{
			picPath = getString(R.string.address)+picPath;
		}       		       		
   		// Only the segment after the last "/" names the cached file. For ".../covers/123.jpg" it
   		// reads coverDir + "123.jpg", so paths with the same last segment share one cache file.
   		String filename = picPath.substring(picPath.lastIndexOf("/")+1,picPath.length());
   		bmp = BitmapUtil.decode(FileUtil.read(ApplicationData.coverDir+filename));
   		if(bmp!=null)
   		{
			bmp=BitmapUtil.scale(bmp, coverWidth, coverHeight);
   		}else{
   			bmp=BitmapFactory.decodeResource(getResources(), R.drawable.cover_default);
			if(bmp!=null)
				bmp=BitmapUtil.scale(bmp, coverWidth, coverHeight);
   		}	
		return bmp;
	}

	// Closes the dialog and ends the whole process
	private void exitApp()
	{
		finish();
		Process.killProcess(Process.myPid());
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		// Must come before setContentView, because Android rejects window features requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.blank);
		
		this.setContentView(R.layout.dialog_desk_layout);
		
		deskButton=(Button)findViewById(R.id.dialog_desk_button);
		cover1=(ImageView)findViewById(R.id.dialog_desk_bookcover1);		
		cover2=(ImageView)findViewById(R.id.dialog_desk_bookcover2);
		cover3=(ImageView)findViewById(R.id.dialog_desk_bookcover3);
		ImageView coverBg1=(ImageView)findViewById(R.id.dialog_desk_bookcoverbg1);
		coverBg2=(ImageView)findViewById(R.id.dialog_desk_bookcoverbg2);
		coverBg3=(ImageView)findViewById(R.id.dialog_desk_bookcoverbg3);
		
		Bitmap deskBooksBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.deskbooks);
		defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_default);
		int width=deskBooksBitmap.getWidth();
		int height=deskBooksBitmap.getHeight();
		// The cover size is a fixed fraction of the deskbooks image, with the ratio chosen by
		// width band (>=110, >=74, smaller). Multiplying before dividing keeps integer precision.
		// Width 110 gives 98*1000*110/110/1000 = 98; width 80 gives 5,200,000/74 = 70270, then
		// /1000 = 70.
		if(width>=110){
			coverWidth=98*1000*width/110/1000;
			coverHeight=122*1000*height/127/1000;
		}else if(width>=74){
			coverWidth=65*1000*width/74/1000;
			coverHeight=81*1000*height/86/1000;
		}else{
			coverWidth=49*1000*width/56/1000;
			coverHeight=60*1000*height/64/1000;
		}
		defaultCover=BitmapUtil.scale(defaultCover, coverWidth, coverHeight);
			
		// books is not set anywhere else in this class, so this always loads the full list; the
		// DAO is closed right after the query.
		if(books==null){
			BookDao bookDao = new BookDao(this);
			books = bookDao.getAllBooks();
			bookDao.close();
		}
		
		int bookCount=0;
		if(books!=null) 
			bookCount=books.size();
		
		// With no books, clicking a cover opens ContainerGroupActivity. With at least one book, it
		// opens ReaderActivity instead.
		if(bookCount==0)
			listener=new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				Intent intent = new Intent(DeskDialogActivity.this, ContainerGroupActivity.class);
    				intent.putExtra("fromwidget", "1");
    				startActivity(intent);
    				intent.putExtra("fromwidget", "0");
    				exitApp();
    			}
    		};
		else
			listener=new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				Intent intent = new Intent(DeskDialogActivity.this, ReaderActivity.class);
    				intent.putExtra("fromwidget", "1");
    				startActivity(intent);
    				intent.putExtra("fromwidget", "0");
    				exitApp();
    			}
    		};
		
		// Slot count follows the book count, capped at three. With 0 or 1 books only slot 1 is
		// filled, and with 2 books slot 3's background is hidden. From 3 books up, the first three
		// books in list order are shown. coverBg1 is never hidden.
		switch(bookCount){
		case 0:
			coverBg2.setVisibility(View.INVISIBLE);
			coverBg3.setVisibility(View.INVISIBLE);			
				
			cover1.setImageBitmap(findBitmap(null));
			cover1.setOnClickListener(listener);		
			break;
		case 1:
			String picPath=((BookInfo) books.get(0)).getCoverPath();		
			coverBg2.setVisibility(View.INVISIBLE);
			coverBg3.setVisibility(View.INVISIBLE);		
				
			cover1.setImageBitmap(findBitmap(picPath));
			cover1.setOnClickListener(listener);		
			break;
		case 2:
			String picPath1 = ((BookInfo) books.get(0)).getCoverPath();
			cover1.setImageBitmap(findBitmap(picPath1));
			
			String picPath2 = ((BookInfo) books.get(1)).getCoverPath();
			cover2.setImageBitmap(findBitmap(picPath2));	

			cover1.setOnClickListener(listener);
			cover2.setOnClickListener(listener);	
				
			coverBg3.setVisibility(View.INVISIBLE);		
			break;
		default:
			String picPath3 = ((BookInfo) books.get(0)).getCoverPath();
			cover1.setImageBitmap(findBitmap(picPath3));
			
			String picPath4 = ((BookInfo) books.get(1)).getCoverPath();
			cover2.setImageBitmap(findBitmap(picPath4));
			
			String picPath5 = ((BookInfo) books.get(2)).getCoverPath();
			cover3.setImageBitmap(findBitmap(picPath5));
			
			cover1.setOnClickListener(listener);
			cover2.setOnClickListener(listener);
			cover3.setOnClickListener(listener);
			
			break;
		}		
		// The desk button always opens ContainerGroupActivity, whatever the book count.
		deskButton.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DeskDialogActivity.this, ContainerGroupActivity.class);
				intent.putExtra("fromwidget", "1");
				startActivity(intent);
				intent.putExtra("fromwidget", "0");
				exitApp();
			}
		});
		
		super.onCreate(savedInstanceState);
	}
}
