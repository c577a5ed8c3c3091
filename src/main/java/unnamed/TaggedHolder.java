/*
 * Holds a kind tag and two untyped slots, first and second, whose meaning depends on the
 * constructor used. The roles are a SQLiteDatabase with a six-decimal DecimalFormat for reading
 * Product rows, a Context for reading raw resources, a HashMap whose read-only copy is cached in
 * second, a Function2 with a ConcurrentHashMap, and a MediaCodec.CryptoInfo with a pattern.
 * Instance methods cast the slots to the types their role expects, so calling one on a holder
 * built for another role throws ClassCastException. clear() empties both slots, after which any
 * method that reads first fails with NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaCodec;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Surface;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase_Impl;


import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;


public class TaggedHolder {
    public static int logLevel = 4;
    /**
     * Index 0 is the indeterminate drawable attribute and index 1 the progress drawable attribute,
     * so code that reads styled values with this array must use those positions.
     */
    public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    // Selects which of the shared behaviours this instance carries out.
    public final int kind;
    public Object first;
    public Object second;

    /**
     * Removes the public-key and certificate header and footer lines, then all whitespace, and
     * decodes the rest with flag 2, which is Base64.NO_WRAP. Input that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static ByteArrayInputStream decodePemCertificate(String certificateStr) {
        return new ByteArrayInputStream(Base64.decode(certificateStr.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "").replaceAll("\\s+", "").replace("\n", ""), 2));
    }

    /**
     * Rebuilds a drawable with rounded bitmap layers. A LayerDrawable is handled recursively, a
     * BitmapDrawable is turned into a rounded ShapeDrawable, and any other drawable is returned
     * unchanged. The flag z wraps the result in a ClipDrawable so that a level can show part of
     * it.
     */
    public Drawable toRoundedDrawable(Drawable drawable, boolean z) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                // Only the layers with the progress or secondaryProgress ids get z = true. For a
                // seek bar with background, secondaryProgress and progress layers, only the
                // background stays unclipped.
                drawableArr[i] = toRoundedDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            // A new LayerDrawable keeps no ids, gravity, sizes or insets from the source. The next
            // loop copies them so that lookups by android.R.id.progress still find the clipped
            // layer and the layout stays the same.
            LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
            for (int i2 = 0; i2 < numberOfLayers; i2++) {
                layerDrawable2.setId(i2, layerDrawable.getId(i2));
                layerDrawable2.setLayerGravity(i2, layerDrawable.getLayerGravity(i2));
                layerDrawable2.setLayerWidth(i2, layerDrawable.getLayerWidth(i2));
                layerDrawable2.setLayerHeight(i2, layerDrawable.getLayerHeight(i2));
                layerDrawable2.setLayerInsetLeft(i2, layerDrawable.getLayerInsetLeft(i2));
                layerDrawable2.setLayerInsetRight(i2, layerDrawable.getLayerInsetRight(i2));
                layerDrawable2.setLayerInsetTop(i2, layerDrawable.getLayerInsetTop(i2));
                layerDrawable2.setLayerInsetBottom(i2, layerDrawable.getLayerInsetBottom(i2));
                layerDrawable2.setLayerInsetStart(i2, layerDrawable.getLayerInsetStart(i2));
                layerDrawable2.setLayerInsetEnd(i2, layerDrawable.getLayerInsetEnd(i2));
            }
            return layerDrawable2;
        } else if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap seen is kept in second, and later calls on the same holder do
            // not replace it.
            if (((Bitmap) this.second) == null) {
                this.second = bitmap;
            }
            // Eight values give an x and a y radius of 5 px for each of the four corners. The
            // shader repeats the bitmap horizontally and stretches its edge pixels vertically.
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (z) {
                // Progress fills from the left as the level rises.
                return new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
            return shapeDrawable;
        }
    }

    /**
     * Resets both slots. snapshot() then rebuilds its copy on the next call, but only after first
     * has been set again.
     */
    public void clear() {
        this.first = null;
        this.second = null;
    }

    @Override
    public String toString() {
        // The switch has only a default branch, so every kind uses Object.toString().
        switch (this.kind) {
            default:
                return super.toString();
        }
    }

    // The User.db role as UserDatabase names it: the Product rows, the database and the six-decimal format.
    public ArrayList<Product> getProducts() { return createProductsCache(); }
    public Object getDatabase() { return first; }
    public Object getFormat() { return second; }

    /**
     * Each call runs a new query over every row and column of the Product table and returns a new
     * list. getProducts() therefore queries the database again every time.
     */
    public ArrayList<Product> createProductsCache() {
        ArrayList<Product> arrayList = new ArrayList<>();
        Cursor cursor = ((SQLiteDatabase) this.first).query("Product", null, null, null, null, null, null);
        // moveToFirst() returns false for an empty table, and the method then returns an empty
        // list.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                // Each column is matched by name, and columns the switch does not list are
                // skipped. A listed column that is absent from the table leaves that Product field
                // at its default value.
                for (String str : cursor.getColumnNames()) {
                    switch (str) {
                        case "Salt":
                            product.setSalt(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Fiber":
                            product.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Uglevod":
                            product.setCarbohydrate(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Calorie":
                            product.setCalorie(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Name":
                            product.setName(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Fat":
                            product.setFat(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "_id":
                            product.setId(cursor.getInt(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "NameSearch":
                            product.setNameSearch(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Protein":
                            product.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Barcode":
                            product.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        default:
                            break;
                    }
                }
                // Every row is tagged "User.db" whatever database first actually holds.
                product.setDatabaseName("User.db");
                arrayList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Reads a raw resource through the Context in first as UTF-8 text. A missing resource is
     * logged and gives null. An IOException is logged and gives the text read before the failure.
     */
    public String readRawText(int resId) {
        InputStream stream;
        try {
            stream = ((Context) this.first).getResources().openRawResource(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("CertLoader", "resource not found, certResId=" + resId, e);
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            // Closing the reader through try-with-resources also closes the resource stream.
            try (Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                while (true) {
                    int read = reader.read();
                    if (read == -1) {
                        break;
                    }
                    builder.append((char) read);
                }
            }
        } catch (IOException e) {
            Log.e("CertLoader", "", e);
        }
        return builder.toString();
    }

    /**
     * Copies the HashMap in first into an unmodifiable map on the first call and returns that
     * cached copy on later calls. Changes to first after that call are not seen. For example,
     * after put(a) and snapshot(), a later put(b) still gives a snapshot holding only a. The
     * method is synchronized so that concurrent first calls build a single copy.
     */
    public synchronized Map snapshot() {
        if ((Map) this.second == null) {
            this.second = Collections.unmodifiableMap(new HashMap<>((HashMap) this.first));
        }
        return (Map) this.second;
    }

    /**
     * Leaves both slots null. The boolean is not read.
     */
    public TaggedHolder(int i, boolean z) {
        this.kind = i;
    }

    public TaggedHolder(Object obj, int i) {
        this.kind = i;
        this.first = obj;
    }

    /**
     * The order is reversed here: obj goes to second and obj2 goes to first.
     */
    public TaggedHolder(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Sets up kind 21 for the Product queries. The pattern always shows six decimals, so 1.5
     * becomes "1.500000", and the separator comes from FormatUtils.decimalSymbols('.').
     */
    public TaggedHolder(SQLiteDatabase database) {
        this.kind = 21;
        this.first = database;
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        this.second = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Every kind built this way gets an empty HashMap in first, which is the map that snapshot()
     * copies.
     */
    public TaggedHolder(int i) {
        this.kind = i;
        switch (i) {
            default:
                this.first = new HashMap<>();
                return;
        }
    }

    public TaggedHolder(Function2 function2) {
        this.kind = 8;
        this.first = function2;
        this.second = new ConcurrentHashMap<>();
    }

    /**
     * The Pattern is created with zero encrypted blocks and zero skipped blocks.
     */
    public TaggedHolder(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 9;
        this.first = cryptoInfo;
        this.second = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public TaggedHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

}
