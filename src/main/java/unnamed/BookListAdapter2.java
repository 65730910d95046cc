/*
 * Binds an array of books to shelf list rows. Each row gets a tablet or phone layout, and its
 * child views are cached in a holder. Every bind fills in text, status icons and a cover thumbnail
 * scaled to fit a fixed box. Unless read-only, it also works out download progress by counting
 * files on storage and checks the book against the activity's download queue and current download.
 * Selection lives in a list created on first use, and every select method forces a rebind. Four
 * nested listeners capture the row position and call the activity through static accessors.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;
import com.belroto.meb.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BookListAdapter2 extends ArrayAdapter {
   /**
    * getView reads this on every bind. When true, selected books show the check icon and download
    * controls are hidden. A change shows only after rows are rebound.
    */
   public boolean          selectionMode;
   /**
    * When true, getView skips the file counting and hides the download and open controls. The
    * listeners also read this flag at click time to choose what they do.
    */
   public boolean          readOnly;

   /**
    * Stays null until selectAll, toggleSelection or clearSelection first runs, so getSelectedItems
    * can return null. Membership tests use BookItem equality.
    */
   private ArrayList       selectedItems;
   /**
    * The same array backs the ArrayAdapter, which supplies the count. getView and the listeners
    * also index it directly by position.
    */
   private final BookItem[] items;
   private final Activity   activity;

   /**
    * getView inflates its own tablet or phone layout instead of using the layout id passed here.
    */
   public BookListAdapter2( Activity activity, BookItem [] items ) {
      super( activity, R.layout.cw_shelf_item, items );
      selectionMode = false;
      readOnly = false;
      this.activity = activity;
      this.items = items;
   }

   /**
    * Returns the files in path that pass filter, in listFiles order. A missing path, a
    * non-directory or a null listFiles result gives an empty list. With recursion on, each
    * readable subdirectory's results are appended afterwards, with no repeat check across levels.
    * Every call in this class passes false, so only the top directory is scanned.
    */
   private static List collectFiles( final File path, final FileFilter filter, final boolean recursiveDirectories ) {
      final List files = new java.util.ArrayList();
      if( path.exists() && path.isDirectory() ) {
         final File[] filesFound = path.listFiles( filter );
         for( final File file : filesFound != null ? filesFound : new File[0] ) {
            if( !files.contains( file ) ) {
               files.add( file );
            }
         }
         if( recursiveDirectories ) {
            final File[] directories = path.listFiles( new DirectoryFilter2() );
            for( final File dir : directories != null ? directories : new File[0] ) {
               if( dir.canRead() ) {
                  files.addAll( collectFiles( dir, filter, recursiveDirectories ) );
               }
            }
         }
      }
      return files;
   }

   /**
    * These static accessors let the nested click listeners reach the book array and the hosting
    * activity.
    */
   public static BookItem[] getItems( BookListAdapter2 adapter ) {
      return adapter.items;
   }

   public static Activity getActivity( BookListAdapter2 adapter ) {
      return adapter.activity;
   }

   /**
    * Replaces any earlier selection with every book, in array order, then rebinds so the check
    * icons update.
    */
   public final void selectAll() {
      if( selectedItems == null ) {
         selectedItems = new ArrayList();
      } else {
         selectedItems.clear();
      }
      selectedItems.addAll( Arrays.asList( items ) );
      notifyDataSetChanged();
   }

   /**
    * Adds the book if it is absent, or removes one occurrence if it is present, and creates the
    * list on first use. Toggling the same book twice leaves the selection as it was.
    */
   public final void toggleSelection( BookItem item ) {
      if( selectedItems == null ) {
         selectedItems = new ArrayList();
      }
      if( selectedItems.contains( item ) ) {
         selectedItems.remove( item );
      } else {
         selectedItems.add( item );
      }
      notifyDataSetChanged();
   }

   /**
    * Either branch leaves an empty, non-null list, so after this call getSelectedItems no longer
    * returns null.
    */
   public final void clearSelection() {
      if( selectedItems == null ) {
         selectedItems = new ArrayList();
      } else {
         selectedItems.clear();
      }
      notifyDataSetChanged();
   }

   /**
    * Returns the live list itself, so callers see later toggles, and their edits change what
    * getView shows. It is null before any select method runs.
    */
   public final ArrayList getSelectedItems() {
      return selectedItems;
   }

   /**
    * Binds one row. Rows are recycled, so the state of every widget is set on every call, not just
    * when the row is created. A recycled view must carry a BookViewHolder2 tag.
    */
   @Override
   public final View getView( int position, View view, ViewGroup parent ) {
      BookViewHolder2 holder;

      // The tablet and phone layouts must share the same child ids, because one set of lookups
      // serves both.
      if( view == null ) {
         final LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
         if( GlobalVariables.isTabletScreen( activity ) ) {
            view = inflater.inflate( R.layout.cw_shelf_tablet_item, parent, false );
         } else {
            view = inflater.inflate( R.layout.cw_shelf_item, parent, false );
         }
         holder = new BookViewHolder2();
         holder.titleText = (TextView) view.findViewById( R.id.cw_shelf_item_title_text_view );
         holder.subtitleText = (TextView) view.findViewById( R.id.cw_shelf_item_author_text_view );
         holder.coverImage = (ImageView) view.findViewById( R.id.cw_shelf_item_cover_image_view );
         holder.loadingSpinner = (ProgressBar) view.findViewById( R.id.cw_shelf_item_cover_progress_bar );
         holder.primaryButton = (ImageButton) view.findViewById( R.id.cw_shelf_item_primary_button );
         // A fully transparent ARGB value clears the image button's default backdrop.
         holder.primaryButton.setBackgroundColor( 0x00000000 );
         holder.statusIcon = (ImageView) view.findViewById( R.id.cw_shelf_item_status_image_view );
         holder.newBadge = (ImageView) view.findViewById( R.id.cw_shelf_item_new_badge_image_view );
         holder.checkIcon = (ImageView) view.findViewById( R.id.cw_shelf_item_check_image_view );
         holder.secondaryButton = (ImageButton) view.findViewById( R.id.cw_shelf_item_secondary_button );
         holder.secondaryButton.setBackgroundColor( 0x00000000 );
         holder.openButton = (Button) view.findViewById( R.id.action_open );
         holder.downloadButton = (Button) view.findViewById( R.id.action_download );
         holder.downloadProgress = (ProgressBar) view.findViewById( R.id.action_progress_bar );
         holder.statusText = (TextView) view.findViewById( R.id.action_status_text );
         // Keeping the holder in the tag lets later binds skip every findViewById.
         view.setTag( holder );
      } else {
         holder = (BookViewHolder2) view.getTag();
      }

      // Author and publisher must both be non-null, because each is trimmed. The result reads as
      // "Author / Publisher".
      holder.subtitleText.setText( items[position].author.trim() + " / " + items[position].publisher.trim() );
      holder.titleText.setText( items[position].title.trim() );

      // The icon is reset to visible first, because a recycled row may have hidden it. When both
      // flags are set, downloaded takes priority over empty.
      holder.statusIcon.setVisibility( View.VISIBLE );
      if( items[position].isDownloaded ) {
         holder.statusIcon.setImageResource( R.drawable.downloadedicon );
      } else if( items[position].isEmpty ) {
         holder.statusIcon.setImageResource( R.drawable.empty_icon );
      } else {
         holder.statusIcon.setVisibility( ImageView.INVISIBLE );
      }

      if( items[position].isNew ) {
         holder.newBadge.setVisibility( View.VISIBLE );
      } else {
         holder.newBadge.setVisibility( View.INVISIBLE );
      }

      // Progress counts the .king files in the book's thumb folder plus the book's part files in
      // its own folder. Max is the number of parts expected.
      if( !readOnly ) {
         Environment.getExternalStorageDirectory();
         // The path is built from the thumbnail root, the user's profile name, the book id and a
         // thumb subfolder.
         File dir = new File( StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + items[position].id + File.separator
               + "thumb" );
         List kingFiles = collectFiles( dir, new KingFileFilter(), false );
         dir = new File( StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + items[position].id );
         int progress = kingFiles.size();
         int max = 0;

         // An mpub book has max 1, and progress gains one for each file BookFileFilter accepts in
         // the book folder.
         if( "mpub".contentEquals( items[position].format ) ) {
            List mebFiles = collectFiles( dir, new BookFileFilter(), false );
            progress = progress + mebFiles.size();
            max = 1;
         } else {
            // Other formats count .meb parts against a part total taken from the page count.
            List mebFiles = collectFiles( dir, new MebFileFilter(), false );
            progress = progress + mebFiles.size();
            // expected part count: pages divided by pages per part, rounded up
            if( items[position].getPagesPerPart() != 0 ) {
               max = max + items[position].pageCount / items[position].getPagesPerPart();
            }
            // Example: 25 pages at 10 per part gives 25 / 10 = 2, plus 1 for the remainder of 5,
            // so max is 3. A pagesPerPart of 0 skips both steps and leaves max at 0.
            if( items[position].getPagesPerPart() != 0 && items[position].pageCount % items[position].getPagesPerPart() > 0 ) {
               max = max + 1;
            }
         }

         // The hosting activity must be a MyBookActivity whenever rows are editable, or this cast
         // throws ClassCastException.
         MyBookActivity activity = (MyBookActivity) this.activity;
         // The controls start hidden with the Download label, so a recycled row does not keep
         // another book's download state.
         holder.downloadProgress.setVisibility( View.INVISIBLE );
         holder.statusText.setVisibility( View.INVISIBLE );
         holder.downloadButton.setText( "Download" );

         // Queue entries are unboxed and compared with the book id. Any match shows Stop, Waiting
         // and the progress bar scaled to max.
         for( int i = 0; i < activity.getDownloadQueue().size(); i++ ) {
            if( items[position].id == (Integer) activity.getDownloadQueue().get( i ) ) {
               holder.downloadButton.setText( "Stop" );
               holder.downloadProgress.setVisibility( View.VISIBLE );
               holder.statusText.setVisibility( View.VISIBLE );
               holder.statusText.setText( "Waiting..." );
               holder.downloadProgress.setMax( max );
               holder.downloadProgress.setProgress( progress );
            }
         }

         // For the book being downloaded now, the text reads Rendering once progress reaches max
         // and Downloading before that.
         if( activity.getCurrentDownloadId() == items[position].id ) {
            holder.statusText.setVisibility( View.VISIBLE );

            if( progress >= max ) {
               holder.statusText.setText( "Rendering..." );
            } else {
               holder.statusText.setText( "Downloading..." );
            }
            holder.downloadButton.setText( "Stop" );

         }

         // A finished book hides the button, text and bar even if it is queued or current. With
         // max 0, as when pagesPerPart is 0, a progress of 0 already counts as finished.
         if( progress < max ) {
            holder.downloadButton.setVisibility( View.VISIBLE );
         } else {
            holder.downloadButton.setVisibility( View.GONE );
            holder.statusText.setVisibility( View.INVISIBLE );
            holder.downloadProgress.setVisibility( View.INVISIBLE );
         }

         // New listeners are set on every bind, so a recycled row's buttons act on its current
         // position rather than the one it was created for.
         holder.downloadButton.setOnClickListener( new DownloadToggleListener( this, position ) );
         holder.openButton.setOnClickListener( new OpenAndRefreshClickListener( this, position ) );
      } else {
         holder.downloadButton.setVisibility( View.GONE );
         holder.openButton.setVisibility( View.GONE );
         holder.downloadProgress.setVisibility( View.GONE );
         holder.statusText.setVisibility( View.GONE );
      }

      // The cover is read from a .jpgmeb file named after the book id. While that file does not
      // exist, the row shows the spinner in its place.
      String fileName = StoragePaths.myBookThumbnailsDir + items[position].id + ".jpgmeb";
      File file = new File( fileName );
      if( file.exists() ) {
         holder.loadingSpinner.setVisibility( ProgressBar.INVISIBLE );
         holder.coverImage.setVisibility( ImageView.VISIBLE );
         Bitmap bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() );
         holder.coverImage.setImageBitmap( bitmap );
         int imageHeight = holder.coverImage.getDrawable().getIntrinsicHeight();
         int imageWidth = holder.coverImage.getDrawable().getIntrinsicWidth();

         final int fixedWidth = 90;
         final int fixedHeight = 100;

         // The target box is 90 by 100 dp converted to pixels, or 120 by 130 dp on tablets.
         int scaledWidth = (int) GlobalVariables.dpToPx( fixedWidth, activity );
         int scaledHeight = (int) GlobalVariables.dpToPx( fixedHeight, activity );

         if( GlobalVariables.isTabletScreen( activity ) ) {
            scaledWidth = (int) GlobalVariables.dpToPx( fixedWidth + 30, activity );
            scaledHeight = (int) GlobalVariables.dpToPx( fixedHeight + 30, activity );
         }

         // Fits the image inside the box while keeping its shape. A wider image keeps the box
         // width, and a taller one keeps the box height. Example with a 90 by 100 pixel box: a 300
         // by 200 image has a ratio of 1.5 against 0.9, so its height becomes 200 * 90 / 300 = 60.
         // A 200 by 400 image has a ratio of 0.5, so its width becomes 200 * 100 / 400 = 50.
         if( imageHeight != 0 && scaledHeight != 0 && imageWidth != 0 ) {
            // Aspect ratios are compared as floats, so ratios below 1 keep their fractional part.
            if( (float) imageWidth / imageHeight > (float) scaledWidth / scaledHeight ) {
               scaledHeight = imageHeight * scaledWidth / imageWidth;
            } else {
               scaledWidth = imageWidth * scaledHeight / imageHeight;
            }
         } else {

            // A zero dimension gives no ratio, so a square of raw pixels, not converted from dp,
            // is used: 130 on tablets and 80 otherwise.
            if( GlobalVariables.isTabletScreen( activity ) ) {
               scaledWidth = scaledHeight = 130;
            } else {
               scaledWidth = scaledHeight = 80;
            }

         }

         if( "NIP".equals( "ASK" ) ) {
            holder.coverImage.getLayoutParams().height = scaledHeight - 2;
            holder.coverImage.getLayoutParams().width = scaledWidth - 2;
            holder.newBadge.getLayoutParams().height = scaledHeight / 2;
         } else {
            holder.coverImage.getLayoutParams().height = scaledHeight;
            holder.coverImage.getLayoutParams().width = scaledWidth;
            // The new badge is sized 8 pixels smaller than the cover on each axis.
            holder.newBadge.getLayoutParams().height = scaledHeight - 8;
            holder.newBadge.getLayoutParams().width = scaledWidth - 8;
         }
      } else {
         holder.coverImage.setVisibility( ImageView.INVISIBLE );
         holder.loadingSpinner.setVisibility( ProgressBar.VISIBLE );
      }

      // Selection mode shows the check icon only for selected books and hides the download
      // controls, even ones made visible above. Outside selection mode, both image buttons and the
      // check icon are hidden.
      if( selectionMode ) {
         if( selectedItems != null && selectedItems.contains( items[position] ) ) {
            holder.checkIcon.setVisibility( View.VISIBLE );
         } else {
            holder.checkIcon.setVisibility( View.GONE );
         }
         holder.downloadButton.setVisibility( View.GONE );
         holder.downloadProgress.setVisibility( View.GONE );
         holder.statusText.setVisibility( View.GONE );
      } else {
         holder.primaryButton.setVisibility( View.GONE );
         holder.secondaryButton.setVisibility( View.GONE );
         holder.checkIcon.setVisibility( View.GONE );
      }

      holder.primaryButton.setAdjustViewBounds( true );

      // The image-button listeners are also replaced on each bind, for the same recycling reason.
      holder.primaryButton.setOnClickListener( new DeleteBookClickListener( this, position ) );

      holder.secondaryButton.setOnClickListener( new ReadOnlyOpenClickListener( this, position ) );

      // Row backgrounds alternate by position parity, so position 0 is even and position 1 is odd.
      // A layout without the group id is reported through traceMissingRowGroup instead.
      if( view.findViewById( R.id.cw_shelf_item_view_group ) != null ) {
         if( position % 2 == 0 ) {
            view.findViewById( R.id.cw_shelf_item_view_group ).setBackgroundResource( R.drawable.custom_selection_even_definition );
         } else {
            view.findViewById( R.id.cw_shelf_item_view_group ).setBackgroundResource( R.drawable.custom_selection_odd_definition );
         }
      } else {
         GlobalVariables.traceMissingRowGroup();
      }
      return view;
   }

/**
 * Starts or stops the row's book download, reading the book id at click time from the captured
 * position.
 */
static final class DownloadToggleListener implements View.OnClickListener  {

	private BookListAdapter2 adapter; 
	
    private final int position;

    public DownloadToggleListener(BookListAdapter2 adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	int id = BookListAdapter2.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

         // Only the book now downloading is finished. Any other book, queued or not, is passed to
         // startBookDownload.
         if(activity.getCurrentDownloadId() == id) // if picked one equals to the currently on the button
         {
        	 activity.finishDownload(id);
         }
         else
         {	
        	 activity.startBookDownload(id);
         }
    }
}

/**
 * Opens the row's book and then flags the activity for a refresh. It does nothing while the
 * adapter is read-only.
 */
static final class OpenAndRefreshClickListener implements View.OnClickListener  {

	private BookListAdapter2 adapter;   
    private final int position;

    public OpenAndRefreshClickListener(BookListAdapter2 adapter, int pos)
    {
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	int id = BookListAdapter2.getItems(adapter)[position].id;
        MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);
    	
        if (!adapter.readOnly)
        {
	        try {
	            // keeps the IOException handler valid
	            if (false) {
	                throw (IOException) null;
	            }
				activity.openBook(id);
		        // The refresh flag is set only after openBook returns normally.
		        activity.markNeedsRefresh(true);
			} catch (IOException e) {
				// An IOException from the block is printed, and the click is otherwise dropped.
				e.printStackTrace();
			}
        }
    }
}

/**
 * Makes the row's book the activity's current book, then calls confirmDeleteBooks with false in
 * both modes, so that call runs with this book already current.
 */
static final class DeleteBookClickListener implements View.OnClickListener  {

	private BookListAdapter2 adapter; 
    private final int position;

    public DeleteBookClickListener(BookListAdapter2 adapter, int pos) {
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	int id = BookListAdapter2.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

        activity.setCurrentBookId(id);

        if (adapter.readOnly)
        	activity.confirmDeleteBooks(false);
        else
        	activity.confirmDeleteBooks(false);
    }
}

/**
 * Opens a book only in read-only mode, setting it as the activity's current book before openBook.
 * In editable mode a click does nothing.
 */
static final class ReadOnlyOpenClickListener implements View.OnClickListener  {
	
	private BookListAdapter2 adapter; 
    private final int position;

    public ReadOnlyOpenClickListener(BookListAdapter2 adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {
        if (adapter.readOnly) {
            int id = BookListAdapter2.getItems(adapter)[position].id;
            MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

            activity.setCurrentBookId(id);
            activity.openBook(id);
        }
    }
}
}
