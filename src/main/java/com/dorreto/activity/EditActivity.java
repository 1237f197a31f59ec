/*
 * Runs the photo editor. It decodes a picture from the camera file or from a passed path, sizes
 * the holder to that bitmap, and lets the user lay text and stickers over it in StickerView2,
 * while bottom panels choose the filter, crop, font and colours. Each panel is built once, on
 * first open, and then swapped into a single container. Other components reach the editor through
 * mHandler, which is registered on CustomApplication, using message codes. save passes the current
 * bitmap, filter, crop rectangle and sticker view to PTSaveManager, and showSavePop then checks
 * that the file exists.
 */
package com.dorreto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerItemBgAttribute;
import co.obtetro.gpcommonlibrary.StickerView2;

import com.dorreto.R;
import com.dorreto.adapter.DetailFontGridViewAdapter;
import com.dorreto.adapter.DetailStickerGridViewAdapter;
import com.dorreto.adapter.PTCropAdapter;
import com.dorreto.adapter.PTEmojiCategoryAdaptor;
import com.dorreto.adapter.PTFilterDetailAdaptor;
import com.dorreto.api.IEmojiBundle;
import com.dorreto.api.IEmojiType;
import com.dorreto.api.IFontType;
import com.dorreto.api.ISelectedFontType;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.FacebookDialog;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.component.PictureView;
import com.dorreto.component.RecordPosition;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.manager.PTEmojiTypeManager;
import com.dorreto.manager.PTFontTypeManager;
import com.dorreto.manager.PTSaveManager;
import com.dorreto.utils.BitmapTool;
import com.dorreto.utils.PTCommonUtils;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.PTResLoadUtils;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.thirdpatry.cropView.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The editor: the photo in PictureView, text and stickers in StickerView2, the save through
 * PTSaveManager.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /** The id of the text item being typed in InputActivity (message 118). */
    public static String currentInEditViewId;
    private PictureView mPictureView;
    private StickerView2 mStickerView;
    private FacebookDialog mFacebookDialog;
    /**
     * The bitmap being edited: first the decoded photo, then the result of each crop. Filters are
     * never baked into it, so showPicture and save each apply the filter again.
     */
    private Bitmap mRealBitmap;
    private String mPicPath;
    private String mSavedFileName;
    /**
     * Gives each new text or word item a fresh view id starting at 1; it only grows, so an id is
     * never reused after a delete.
     */
    private int mTextCount;
    // filter choice handed to the save (none until the filter panel sets it)
    private ArrayList<HashMap<String, Object>> mFilterData;
    /**
     * Starts at -1, which matches no row of mFilterData, and is pushed into RecordPosition before
     * the filter adaptor is built.
     */
    private int mFilterPosition = -1;
    /**
     * Nothing in this class changes it, so filters are always applied at full strength.
     */
    private float mFilterAlpha = 1.0f;
    // crop rectangle handed to the save (none until the crop panel sets it)
    private RectF mCropRect;
    // the uncropped photo the crop ratios are taken from; the first ratio is the photo as it is
    private Bitmap mSourceBitmap;
    /**
     * Width divided by height for each crop row, in the order of the crop_ratios strings and
     * icons; crop treats the 0 entry separately.
     */
    private static final float[] CROP_RATIOS = {0, 1, 4f / 3, 3f / 4, 16f / 9};
    private View mFilterPanel;
    private View mCropPanel;
    private View mFontPanel;
    private View mStickerPanel;
    private PTFontTypeManager mFontTypeManager;
    private PTEmojiTypeManager mEmojiTypeManager;
    // the font panel's categories: the free fonts, then the owned packs (103 indexes into them)
    private List<List<IFontType>> mEditorFonts;

    /**
     * Bound to the main looper, so messages posted from any thread still run here where the views
     * can be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 108:
                    mFacebookDialog.progressDismiss();
                    break;
                case 115:
                    // Puts the text from msg.obj into the item whose id message 118 recorded and
                    // keeps that item's gravity; if the item has been deleted, nothing changes.
                    StickerItem item = findTextItem(currentInEditViewId);
                    if (item != null) {
                        item.resetText((String) msg.obj, item.getTextGravity());
                        mStickerView.invalidate();
                    }
                    break;
                case 103:
                    ISelectedFontType fontType = (ISelectedFontType) msg.obj;
                    // Both indexes point into mEditorFonts, so this message depends on
                    // showFontPanel having loaded the fonts, which it does before it creates the
                    // font manager.
                    mStickerView.setTVCategoryIndex(fontType.getSelectedFontCategoryIndex());
                    mStickerView.setTVTypeIndex(fontType.getSelectedFontTypeIndex());
                    mStickerView.setTextFontFamily(mEditorFonts.get(fontType.getSelectedFontCategoryIndex())
                            .get(fontType.getSelectedFontTypeIndex()).getTypeface());
                    break;
                case 104:
                case 106:
                    // Both colour strips send an index; the flag is true only for 106, which also
                    // sets the word item's attribute.
                    setStripColor((Integer) msg.obj, msg.what == 106);
                    break;
                case 117:
                    break;
                case 118:
                    currentInEditViewId = (String) msg.obj;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Registers this handler app-wide so that other components can post to the editor.
        CustomApplication.getInstance().setHandler(mHandler);
        mPictureView = findViewById(R.id.edit_picture_view);
        mStickerView = findViewById(R.id.edit_sticker_view);
        mStickerView.setToolPaintColor(Color.WHITE);
        findViewById(R.id.edit_back).setOnClickListener(this);
        findViewById(R.id.edit_save).setOnClickListener(this);
        findViewById(R.id.edit_text_btn).setOnClickListener(this);
        findViewById(R.id.edit_filter_btn).setOnClickListener(this);
        findViewById(R.id.edit_crop_btn).setOnClickListener(this);
        findViewById(R.id.edit_font_btn).setOnClickListener(this);
        findViewById(R.id.edit_sticker_btn).setOnClickListener(this);
        mStickerView.setOnDeleteListener(new StickerView2.OnDeleteListener() {
            @Override
            public void onDelete() {
            }
        });
        mStickerView.setOnBlankClickLinstener(new StickerView2.onBlankClickListener() {
            @Override
            public void onBlankClick() {
            }
        });
        // Must run before any panel can open, because crop and the filter preview both read
        // mRealBitmap.
        initPicture();
        mFacebookDialog = new FacebookDialog(this, "fromEdit");
    }

    private void initPicture() {
        // A camera launch reads the fixed makephoto.jpg under PT_FILE_PATH; any other launch reads
        // the path extra.
        if ("fromcamera".equals(getIntent().getStringExtra("fromguideaction"))) {
            mPicPath = DorreToConstants.PT_FILE_PATH + "makephoto.jpg";
        } else {
            mPicPath = getIntent().getStringExtra("path");
        }
        // RecordPosition gets the image dimensions from the file, not the size of the downscaled
        // bitmap decoded below.
        int[] size = BitmapTool.getImageWidthAndHeight(mPicPath);
        RecordPosition.setmWidth(size[0]);
        RecordPosition.setmHeight(size[1]);
        // fits between the top and bottom bars (136dp, as PTSaveManager reckons), shown at 1:1 so
        // that StickerView2's coordinates are the bitmap's
        mRealBitmap = BitmapTool.decodeFile(mPicPath, CustomApplication.getInstance().getScreenWidth(),
                CustomApplication.getInstance().getScreenHeight() - PTCommonUtils.dip2px(this, 136.0F), this);
        mPictureView.setImageBitmap(mRealBitmap);
        View holder = findViewById(R.id.edit_picture_holder);
        // The holder takes the bitmap's exact pixel size, so the sticker layer covers the photo
        // and nothing beyond it.
        holder.getLayoutParams().width = mRealBitmap.getWidth();
        holder.getLayoutParams().height = mRealBitmap.getHeight();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_back) {
            finish();
        } else if (id == R.id.edit_save) {
            save();
        } else if (id == R.id.edit_text_btn) {
            addText();
        } else if (id == R.id.edit_filter_btn) {
            showFilterPanel();
        } else if (id == R.id.edit_crop_btn) {
            showCropPanel();
        } else if (id == R.id.edit_font_btn) {
            showFontPanel();
        } else if (id == R.id.edit_sticker_btn) {
            showStickerPanel();
        }
    }

    private void showFilterPanel() {
        // Built once; reopening reuses the panel and its adaptor, so the filter list and the
        // choice survive switching panels.
        if (mFilterPanel == null) {
            String[] names = {ObteTroGPUImageFilter.SEPIA, ObteTroGPUImageFilter.MONO, ObteTroGPUImageFilter.CONTRAST, ObteTroGPUImageFilter.BRIGHT};
            int[] thumbnails = {R.drawable.pt_filter_sepia, R.drawable.pt_filter_mono, R.drawable.pt_filter_contrast, R.drawable.pt_filter_bright};
            mFilterData = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("filterThumbnail", thumbnails[i]);
                map.put("filterName", names[i]);
                // Each row gets its own filter instance; names[i] and thumbnails[i] must stay in
                // step.
                map.put("filter", new ObteTroGPUImageFilter(names[i]));
                mFilterData.add(map);
            }
            RecordPosition.setFilterPosition(mFilterPosition);
            PTFilterDetailAdaptor adaptor = new PTFilterDetailAdaptor(this, mFilterData, PTCommonUtils.dip2px(this, 64));
            // the adaptor keeps the choice in RecordPosition and notifies the rows it changed
            adaptor.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Any notified row change lands here, so comparing with the stored choice
                    // skips a redraw when the choice is unchanged.
                    if (RecordPosition.getFilterPosition() != mFilterPosition) {
                        mFilterPosition = RecordPosition.getFilterPosition();
                        // Redraws from mRealBitmap, so a crop made earlier is kept under the new
                        // filter.
                        showPicture();
                    }
                }
            });
            mFilterPanel = createPanel(R.layout.edit_filter_panel, adaptor);
        }
        showPanel(mFilterPanel);
    }

    private void showCropPanel() {
        if (mCropPanel == null) {
            // Captured only on the first open. Every later crop starts from this bitmap, so
            // choosing 1:1 after 16:9 does not cut the already-cropped image.
            mSourceBitmap = mRealBitmap;
            PTCropAdapter adapter = new PTCropAdapter(this, Arrays.asList(getResources().getStringArray(R.array.crop_ratios)),
                    new int[]{R.drawable.pt_crop_original, R.drawable.pt_crop_1_1, R.drawable.pt_crop_4_3, R.drawable.pt_crop_3_4, R.drawable.pt_crop_16_9});
            adapter.setOnItemClick(new PTCropAdapter.onItemClick() {
                @Override
                public void onItemClickListener(int position) {
                    // position indexes CROP_RATIOS directly, so the adapter must have no more rows
                    // than its five entries.
                    crop(CROP_RATIOS[position]);
                }
            });
            mCropPanel = createPanel(R.layout.edit_crop_panel, adapter);
        }
        showPanel(mCropPanel);
    }

    /** Crops the photo to the largest centred rectangle of the ratio (width / height; 0 keeps it whole). */
    private void crop(float ratio) {
        // An exact comparison works, because the 0 is read unchanged from CROP_RATIOS.
        if (ratio == 0) {
            mCropRect = null;
            mRealBitmap = mSourceBitmap;
        } else {
            int w = mSourceBitmap.getWidth();
            int h = mSourceBitmap.getHeight();
            // Takes the full width unless the height limits it. For a 1000x800 photo at 16/9,
            // min(1000, 1422.2) gives 1000 wide and 562.5 high; at 3/4, min(1000, 600) gives 600
            // wide and 800 high.
            float cropWidth = Math.min(w, h * ratio);
            float cropHeight = cropWidth / ratio;
            // Centres the rectangle: for 1000x800 at 3/4 it spans x from 200 to 800 and the full
            // height from 0 to 800.
            mCropRect = new RectF((w - cropWidth) / 2, (h - cropHeight) / 2, (w + cropWidth) / 2, (h + cropHeight) / 2);
            // A CropImageView that is never attached to the layout, used only to cut mCropRect out
            // of the source bitmap.
            CropImageView cropImageView = new CropImageView(this);
            cropImageView.setImageBitmap(mSourceBitmap);
            cropImageView.setCropRect(mCropRect);
            mRealBitmap = cropImageView.getCroppedImage(false);
        }
        View holder = findViewById(R.id.edit_picture_holder);
        holder.getLayoutParams().width = mRealBitmap.getWidth();
        holder.getLayoutParams().height = mRealBitmap.getHeight();
        // Changing the layout params in place does not remeasure the holder, so a new layout is
        // requested explicitly.
        holder.requestLayout();
        // Applies the current filter to the new crop, so the preview shows both.
        showPicture();
    }

    /** Shows the (cropped) photo with the chosen filter, made as the save makes it. */
    private void showPicture() {
        // Until the filter panel opens, mFilterData is null and mFilterPosition is -1, and save
        // receives the same pair.
        mPictureView.setImageBitmap(PTSaveManager.getBitmap(mRealBitmap, mFilterData, this, mFilterPosition, mFilterAlpha));
    }

    private void showFontPanel() {
        if (mFontPanel == null) {
            mFontPanel = getLayoutInflater().inflate(R.layout.edit_font_panel, findViewById(R.id.edit_panel_container), false);
            // Loaded before the grid listener and the font manager exist, since both the listener
            // and message 103 index into it.
            mEditorFonts = PTResLoadUtils.getEditorFonts(this);
            // The grid shows all categories flattened into one list, so a grid position has to be
            // mapped back to a category and an index.
            List<IFontType> fonts = new ArrayList<>();
            for (List<IFontType> category : mEditorFonts) {
                fonts.addAll(category);
            }
            GridView grid = mFontPanel.findViewById(R.id.edit_font_grid);
            grid.setAdapter(new DetailFontGridViewAdapter(this, fonts));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int category = 0;
                    // Steps past whole categories: with category sizes 3 and 5, position 6 skips
                    // the first (6-3=3) and lands on category 1, index 3.
                    while (position >= mEditorFonts.get(category).size()) {
                        position -= mEditorFonts.get(category++).size();
                    }
                    mFontTypeManager.callbackCurrentSelectFontType(mHandler, category, position);
                }
            });
            // Created in the same call that sets the click listener, before any click can arrive,
            // so the listener never finds it null.
            mFontTypeManager = new PTFontTypeManager();
            mFontTypeManager.setFontColorRecyclerView(mFontPanel.findViewById(R.id.edit_font_color_strip));
            mFontTypeManager.dealWithFontTypeStuff(this, mHandler);
        }
        showPanel(mFontPanel);
    }

    private void showStickerPanel() {
        if (mStickerPanel == null) {
            mStickerPanel = getLayoutInflater().inflate(R.layout.edit_sticker_panel, findViewById(R.id.edit_panel_container), false);
            final List<IEmojiBundle> bundles = PTResLoadUtils.getEmojiBundles(this);
            final GridView grid = mStickerPanel.findViewById(R.id.edit_sticker_grid);
            // Opens on the first bundle, so the bundle list must not be empty.
            grid.setAdapter(new DetailStickerGridViewAdapter(this, bundles.get(0).getEmojiTypeList()));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IEmojiType sticker = (IEmojiType) parent.getItemAtPosition(position);
                    // A picture sticker becomes a bitmap item; a word sticker becomes a TTF text
                    // item in its typeface and gets the same edit button as typed text.
                    if (sticker.isImage()) {
                        mStickerView.addBitImage(BitmapFactory.decodeResource(getResources(), sticker.getEmojiResId()));
                    } else {
                        mStickerView.addTTF(getString(sticker.getEmojiResId()), Gravity.CENTER, sticker.getTypeFace());
                        // Relies on addTTF having made the new item the current one; addText below
                        // relies on the same thing.
                        editWithInput(mStickerView.getCurrentItem());
                    }
                }
            });
            RecyclerView bundleList = mStickerPanel.findViewById(R.id.edit_sticker_bundle_list);
            bundleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            bundleList.setAdapter(new PTEmojiCategoryAdaptor(this, bundles, PTCommonUtils.dip2px(this, 56)));
            bundleList.addOnItemTouchListener(new OnRecyclerViewItemClickListener(bundleList) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    // Puts in a new grid adapter for the tapped bundle; the grid's click handler
                    // reads the sticker from the adapter, so it follows the swap.
                    grid.setAdapter(new DetailStickerGridViewAdapter(EditActivity.this, bundles.get(vh.getAdapterPosition()).getEmojiTypeList()));
                }
            });
            mEmojiTypeManager = new PTEmojiTypeManager();
            mEmojiTypeManager.setEmojiColorRecyclerView(mStickerPanel.findViewById(R.id.edit_emoji_color_strip));
            mEmojiTypeManager.dealWithEmojiTypeStuff(this, mHandler);
        }
        showPanel(mStickerPanel);
    }

    /** A colour strip's choice (104 text, 106 word): a colour, or past the colours a gradient. */
    private void setStripColor(int index, boolean word) {
        List<String> colors = PTResLoadUtils.getColorList();
        // Indexes below the colour count pick a plain colour, and higher ones pick from the
        // gradient list: with 10 colours, index 12 picks gradient 2.
        if (index < colors.size()) {
            int color = Color.parseColor(colors.get(index));
            mStickerView.setTextColor(color);
            if (word) {
                // A word-strip choice is also stored on the item as a font-type attribute with
                // that colour.
                mStickerView.setStickerItemBgAtr(color, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
            }
        } else {
            StickerItem current = mStickerView.getCurrentItem();
            // A gradient applies only when the current item is a text item; otherwise the choice
            // is dropped.
            if (current != null && current.isTextSticker()) {
                current.setShader(PTImageUtil.drawableToBitmap(getResources().getDrawable(PTResLoadUtils.getShader().get(index - colors.size()))));
                mStickerView.invalidate();
            }
        }
    }

    /**
     * The root of the layout must be a RecyclerView. It is inflated against the container to get
     * layout params but is not attached to it.
     */
    private View createPanel(int layout, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(layout, findViewById(R.id.edit_panel_container), false);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    private void showPanel(View panel) {
        ViewGroup container = findViewById(R.id.edit_panel_container);
        // Only one panel shows at a time; the removed panels keep their state in their fields for
        // the next open.
        container.removeAllViews();
        container.addView(panel);
    }

    private void addText() {
        mStickerView.addText(getString(R.string.edit_double_tip), Gravity.CENTER);
        editWithInput(mStickerView.getCurrentItem());
    }

    /** The edit button of a text or word item opens InputActivity on its text. */
    private void editWithInput(final StickerItem item) {
        // Ids are the counter as a decimal string, so the third item gets "3"; findTextItem and
        // message 118 match on these ids.
        item.setViewId(String.valueOf(++mTextCount));
        item.setOnEditClickListener(new StickerItem.OnEditClickListener() {
            @Override
            public void onEditClick(StickerItem.StickerType stickerType, String text) {
                Intent intent = new Intent(EditActivity.this, InputActivity.class);
                // Reads the item's text when the button is clicked, so the input screen starts
                // from the latest edit.
                intent.putExtra("editContent", item.getText());
                intent.putExtra("viewId", item.getViewId());
                startActivity(intent);
            }
        });
    }

    private StickerItem findTextItem(String viewId) {
        for (StickerItem item : mStickerView.getBank().values()) {
            // A null viewId, as before any 118 message, matches nothing, and null entries in the
            // bank are skipped.
            if (item != null && viewId != null && viewId.equals(item.getViewId())) {
                return item;
            }
        }
        return null;
    }

    private void save() {
        // A millisecond timestamp name, kept in a field so that showSavePop checks the same file.
        mSavedFileName = "PT_" + System.currentTimeMillis() + ".jpg";
        mFacebookDialog.showProcessingWindow(mStickerView, "fromEdit");
        // mCropRect is null when no crop, or the original ratio, was chosen, so the save uses the
        // whole photo.
        PTSaveManager.doSaveBitmapThread(this, mFilterPosition, mSavedFileName, mHandler, mStickerView, mPicPath,
                mFilterData, mFilterAlpha, mRealBitmap, mRealBitmap.getHeight(), mCropRect);
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog's ad before the activity is torn down.
        mFacebookDialog.destroyAd();
        super.onDestroy();
    }

    public void showSavePop() {
        // Message 108 ends every save, so a file that could not be written is told here.
        if (!new File(DorreToConstants.PT_FILE_PATH, mSavedFileName).exists()) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a file that exists is passed on, and it is passed by name alone, so the share
        // screen resolves it against its own path.
        Intent intent = new Intent(this, PTShareActivity.class);
        intent.putExtra("currentsavedfilename", mSavedFileName);
        startActivity(intent);
    }
}
