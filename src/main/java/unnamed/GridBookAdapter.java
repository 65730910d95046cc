/*
 * Binds the book array to grid cells that show a cover thumbnail, status and new-book icons, and a
 * check icon for selected books. Unlike the list adapter, it extends BaseAdapter, so it supplies
 * the count, item and id itself, and its cells hold no text or download controls. Selection lives
 * in a list created on first use and changed by the select methods, each of which forces a rebind.
 * Two nested listeners reach the book array and the activity through static accessors.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;
import com.belroto.meb.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GridBookAdapter extends BaseAdapter {
   /**
    * getView reads this on each bind. In selection mode, the check icon marks selected books.
    */
   public boolean          selectionMode;
   /**
    * The listeners read this at click time. The secondary-button listener opens a book only while
    * it is true.
    */
   public boolean          readOnly;

   /**
    * Null until a select method first runs. Membership tests use BookItem equality.
    */
   private ArrayList       selectedItems;
   private final BookItem[] items;
   private final Activity   activity;

   /**
    * No super call is needed, because BaseAdapter takes its count and items from the overrides
    * below.
    */
   public GridBookAdapter( Activity activity, BookItem [] items ) {
      selectionMode = false;
      readOnly = false;
      this.activity = activity;
      this.items = items;
   }

   /**
    * Returns the files in path that pass filter, without repeats from one listing. It is empty for
    * a missing path, a non-directory or a failed listing. Readable subdirectories are added only
    * when recursion is on, which every call here leaves off.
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
            final File[] directories = path.listFiles( new GridDirectoryFilter() );
            for( final File dir : directories != null ? directories : new File[0] ) {
               if( dir.canRead() ) {
                  files.addAll( collectFiles( dir, filter, recursiveDirectories ) );
               }
            }
         }
      }
      return files;
   }

   public static BookItem[] getItems( GridBookAdapter adapter ) {
      return adapter.items;
   }

   public static Activity getActivity( GridBookAdapter adapter ) {
      return adapter.activity;
   }

   /**
    * Replaces the selection with every book, in array order, and rebinds.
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
    * Adds an absent book or removes a present one, creating the list on first use, then rebinds.
    */
   public final void toggleSelection( BookItem item ) {
      GlobalVariables.traceSelection();
      if( selectedItems == null ) {
         selectedItems = new ArrayList();
      }
      if( selectedItems.contains( item ) ) {
         selectedItems.remove( item );
         GlobalVariables.traceSelection();
      } else {
         GlobalVariables.traceSelection();
         selectedItems.add( item );
      }
      notifyDataSetChanged();
   }

   /**
    * Leaves an empty, non-null list either way, then rebinds.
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
    * Returns the live list itself, or null before any select method runs.
    */
   public final ArrayList getSelectedItems() {
      return selectedItems;
   }

   /**
    * A null array counts as zero cells.
    */
   @Override
   public final int getCount() {
      return items == null ? 0 : items.length;
   }

   /**
    * Positions at or past the end return null instead of throwing.
    */
   @Override
   public final Object getItem( int position ) {
      return items == null || position >= items.length ? null : items[position];
   }

   /**
    * The book's own id serves as the row id. With a null array, every id is 0.
    */
   @Override
   public final long getItemId( int position ) {
      return items == null ? 0 : items[position].id;
   }

   /**
    * Binds one cell and resets each widget every time, because cells are recycled. A recycled view
    * must carry a GridViewHolder tag.
    */
   @Override
   public final View getView( int position, View view, ViewGroup parent ) {
      GridViewHolder holder;
      if( view == null ) {
         LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
         // Both grid layouts must share the child ids looked up below.
         if( GlobalVariables.isTabletScreen( activity ) ) {
            view = inflater.inflate( R.layout.cw_shelf_grid_tablet_item, parent, false );
         } else {
            view = inflater.inflate( R.layout.cw_shelf_grid_item, parent, false );
         }
         holder = new GridViewHolder();
         holder.coverImage = (ImageView) view.findViewById( R.id.cw_shelf_item_cover_image_view );
         holder.loadingSpinner = (ProgressBar) view.findViewById( R.id.cw_shelf_item_cover_progress_bar );
         holder.primaryButton = (ImageButton) view.findViewById( R.id.cw_shelf_item_primary_button );
         holder.checkIcon = (ImageView) view.findViewById( R.id.cw_shelf_item_check_image_view );
         holder.primaryButton.setBackgroundColor( 0x00000000 );
         holder.statusIcon = (ImageView) view.findViewById( R.id.cw_shelf_item_status_image_view );
         holder.newBadge = (ImageView) view.findViewById( R.id.cw_shelf_item_new_badge_image_view );
         holder.secondaryButton = (ImageButton) view.findViewById( R.id.cw_shelf_item_secondary_button );
         holder.secondaryButton.setBackgroundColor( 0x00000000 );
         // Caching the holder in the tag spares later binds the lookups.
         view.setTag( holder );
      } else {
         holder = (GridViewHolder) view.getTag();
      }
      // The icon is made visible first, so a recycled cell does not keep a hidden icon. Downloaded
      // takes priority over empty.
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

      if( !readOnly ) {
         Environment.getExternalStorageDirectory();
         File dir = new File( StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + items[position].id + File.separator + "thumb" );
         List<File> kingFiles = collectFiles( dir, new GridKingFileFilter(), false );
         dir = new File( StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + items[position].id );
         int progress = kingFiles.size();
         int max = 0;
         if( "mpub".contentEquals( items[position].format ) ) {
            List<File> mebFiles = collectFiles( dir, new BookFileFilter(), false );
            progress = progress + mebFiles.size();
            max = 1;
         } else {
            List<File> mebFiles = collectFiles( dir, new GridMebFileFilter(), false );
            progress = progress + mebFiles.size();
            if( items[position].getPagesPerPart() != 0 ) {
               max = max + items[position].pageCount / items[position].getPagesPerPart();
            }
            if( items[position].getPagesPerPart() != 0 && items[position].pageCount % items[position].getPagesPerPart() > 0 ) {
               max = max + 1;
            }
         }
      }

      // The cover comes from the book id's .jpgmeb file. Until that file exists, the spinner
      // stands in for it.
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
         // The box is 90 by 100 dp in pixels, widened to 130 by 140 dp on tablets.
         int scaledWidth = (int) GlobalVariables.dpToPx( fixedWidth, activity );
         int scaledHeight = (int) GlobalVariables.dpToPx( fixedHeight, activity );
         if( GlobalVariables.isTabletScreen( activity ) ) {
            scaledWidth = (int) GlobalVariables.dpToPx( fixedWidth + 40, activity );
            scaledHeight = (int) GlobalVariables.dpToPx( fixedHeight + 40, activity );
         }
         // Fits the image in the box while keeping its shape. Example with a 90 by 100 pixel box
         // and a 300 by 200 image: 300 * 100 = 30000 exceeds 90 * 200 = 18000, so the width stays
         // 90 and the height becomes 200 * 90 / 300 = 60. The long products cannot overflow for
         // int sizes.
         if( imageHeight != 0 && scaledHeight != 0 && imageWidth != 0 ) {
            // The ratios are compared by cross-multiplying, so no precision is lost to division.
            if( (long) imageWidth * scaledHeight > (long) scaledWidth * imageHeight ) {
               scaledHeight = imageHeight * scaledWidth / imageWidth;
            } else {
               scaledWidth = imageWidth * scaledHeight / imageHeight;
            }
         } else {
            // A zero size gives a fallback square of raw pixels: 140 on tablets and 80 otherwise.
            if( GlobalVariables.isTabletScreen( activity ) ) {
               scaledWidth = scaledHeight = 140;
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
            // The new badge is inset 8 pixels from the cover size on each axis.
            holder.newBadge.getLayoutParams().height = scaledHeight - 8;
            holder.newBadge.getLayoutParams().width = scaledWidth - 8;
         }
      } else {
         // With no thumbnail, the cover is hidden and the spinner is shown.
         holder.coverImage.setVisibility( ImageView.INVISIBLE );
         holder.loadingSpinner.setVisibility( ProgressBar.VISIBLE );
      }

      // Both image buttons are hidden in every branch. Only the check icon depends on selection,
      // and it shows for a selected book in selection mode.
      if( selectionMode ) {
         if( selectedItems != null && selectedItems.contains( items[position] ) ) {
            holder.primaryButton.setVisibility( View.GONE );
            holder.secondaryButton.setVisibility( View.GONE );
            holder.checkIcon.setVisibility( View.VISIBLE );
         } else {
            holder.primaryButton.setVisibility( View.GONE );
            holder.secondaryButton.setVisibility( View.GONE );
            holder.checkIcon.setVisibility( View.GONE );
         }
      } else {
         holder.primaryButton.setVisibility( View.GONE );
         holder.secondaryButton.setVisibility( View.GONE );
         holder.checkIcon.setVisibility( View.GONE );
      }
      holder.primaryButton.setAdjustViewBounds( true );
      // Listeners are replaced on every bind, so a recycled cell acts on its current position.
      holder.primaryButton.setOnClickListener( new DeleteBookClickListener( this, position ) );
      holder.secondaryButton.setOnClickListener( new ReadOnlyOpenClickListener( this, position ) );
      // Backgrounds alternate by position parity. A layout lacking the group id is reported
      // instead.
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
 * Sets the cell's book as the activity's current book, then calls confirmDeleteBooks with false in
 * either mode. The activity must be a MyBookActivity.
 */
static final class DeleteBookClickListener implements View.OnClickListener  {
	private GridBookAdapter adapter; 
    private final int position;

    public DeleteBookClickListener(GridBookAdapter adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {
    	int id = GridBookAdapter.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) GridBookAdapter.getActivity(adapter);

        activity.setCurrentBookId(id);

        if (adapter.readOnly)
        	activity.confirmDeleteBooks(false);
        else
        	activity.confirmDeleteBooks(false);
    }
}

/**
 * Opens the cell's book only when the adapter is read-only, first setting it as the current book.
 * Otherwise a click does nothing.
 */
static final class ReadOnlyOpenClickListener implements View.OnClickListener  {
	
	private GridBookAdapter adapter;
    private final int position;

    public ReadOnlyOpenClickListener(GridBookAdapter adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {

        if (adapter.readOnly) {
            int id = GridBookAdapter.getItems(adapter)[position].id;
            MyBookActivity activity = (MyBookActivity) GridBookAdapter.getActivity(adapter);

            activity.setCurrentBookId(id);
            activity.openBook(id);
        }
    }
}
}
