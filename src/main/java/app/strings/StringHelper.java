/*
 * Static helpers that each fold a few platform or library calls into one method. They build
 * strings with StringBuilder, log warnings, fill Bundles, maps, sets and lists, inflate layouts
 * and read resources, and combine numbers. A few wrap protobuf sizing and writing, elliptic-curve
 * field arithmetic and RxJava observables. The class holds no state, so methods can be called in
 * any order. Helpers that take a caller's StringBuilder change that builder and return its whole
 * contents, not just the part they appended.
 */
package app.strings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rx.operators.EqualsStringFunc;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentMarker;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.ui.navigation.SwitcherParams;

import media.capture.core.StatusEvents;
import media.capture.core.config.Config;
import media.capture.core.config.ConfigBundle;
import media.capture.core.config.ConfigEntry;
import media.tasks.support.ResultSink;

import fm.liveswitch.ILog;

import app.connection.ByteArrayBuilder;
import app.connection.ByteCodec;
import app.connection.LogFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.threeten.bp.temporal.TemporalAccessor;
import org.xmlpull.v1.XmlPullParser;

import sec.crypto.core.codec.SizeCalculator;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.math.ec.ECFieldElement;
import sec.format.text.items.TextItem;

import rx.Observable;

import ui.dialogs.common.fragments.MessageDialogFragment;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.LazyStringList;
import us.zoom.androidlib.util.StringUtil;

public class StringHelper {
    /**
     * Adds first, then multiplies, then offsets: a=1, b=2, c=3, offset=4 gives (1+2)*3+4 = 13,
     * with int wrap-around on overflow.
     */
    public static int multiplyAddInts(int a, int b, int c, int offset) {
        return (a + b) * c + offset;
    }

    /**
     * The returned string includes whatever sb held before: sb "ab", str "c", c ';' gives "abc;".
     * The builder keeps the appended text.
     */
    public static String appendStringCharAndGet(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendTwoStringsAndGet(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * The begin index is off, not start; start+len is only the end index, so "x123y" with off=1,
     * start=1, len=3 parses "123". A non-numeric slice throws NumberFormatException.
     */
    public static int parseIntSubstring(int start, int len, String str, int off) {
        return Integer.parseInt(str.substring(off, start + len));
    }

    /**
     * Uses append(char), so the builder holds the character itself rather than its numeric code.
     */
    public static StringBuilder newBuilderWithChar(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * Only the Context comes from parent; the view is inflated against root, and when attach is
     * true LayoutInflater returns root instead of the new view.
     */
    public static View inflateLayout(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    /**
     * getString throws Resources.NotFoundException for an unknown resId before the view is
     * touched.
     */
    public static void setTextFromResource(Context context, int resId, TextView textView) {
        CharSequence text = context.getResources().getString(resId);
        textView.setText(text);
    }

    public static String buildStringFourParts(int initialCapacity, String prefix, String suffix, String third) {
        return new StringBuilder(initialCapacity).append(prefix).append(suffix).append(third).toString();
    }

    /**
     * Parts are joined in argument order, so suffix comes before third; initialCapacity only
     * presizes the builder and never limits the message.
     */
    public static void logWarningFourParts(int initialCapacity, String prefix, String suffix, String third, String tag) {
        String msg = new StringBuilder(initialCapacity).append(prefix).append(suffix).append(third).toString();
        Log.w(tag, msg);
    }

    /**
     * newBuilder(base) starts from a copy, so base is not changed. mergeFrom then follows protobuf
     * merge rules: singular fields set in other replace base's, and repeated fields are appended.
     */
    public static ProtoBuf.Type buildAndMergeConfig(ProtoBuf.Type base, ProtoBuf.Type other) {
        ProtoBuf.Type.Builder builder = ProtoBuf.Type.newBuilder(base);
        builder.mergeFrom(other);
        return builder.build();
    }

    /**
     * The constructor rejects a malformed dotted OID string. intern() returns a shared instance
     * for equal identifiers, so repeated calls give the same object.
     */
    public static ASN1ObjectIdentifier createInternedIdentifier(String id) {
        return new ASN1ObjectIdentifier(id).intern();
    }

    /**
     * getName gives the binary name, so Map.Entry appends "java.util.Map$Entry"; see the next
     * helper for the short form.
     */
    public static String appendClassName(Class<?> cls, StringBuilder sb, String suffix) {
        sb.append(cls.getName());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * show() commits a fragment transaction on fragmentManager; tag is the name the dialog can
     * later be found by.
     */
    public static void showDialogFragment(int titleResId, boolean cancelable, FragmentManager fragmentManager, String tag) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(titleResId);
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, tag);
    }

    /**
     * getSimpleName drops the package and outer class, so Map.Entry appends just "Entry".
     */
    public static String appendSimpleClassName(Class<?> cls, StringBuilder sb, String suffix) {
        sb.append(cls.getSimpleName());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Position a+b is computed before the call. The returned d+e does not depend on the write at
     * all.
     */
    public static int writeBytesAtOffset(int a, int b, int c, byte[] src, int d, int e) {
        ByteCodec.writeInt(c, src, a + b);
        return d + e;
    }

    public static void logWarningWithStrings(int initialCapacity, String prefix, String suffix, String tag) {
        String msg = new StringBuilder(initialCapacity).append(prefix).append(suffix).toString();
        Log.w(tag, msg);
    }

    /**
     * String.valueOf turns null into "null", so a null str with extra=2 returns 6 instead of
     * throwing.
     */
    public static int stringLengthPlus(String str, int extra) {
        return String.valueOf(str).length() + extra;
    }

    /**
     * Throws, with msg in its text, when checkList is null. Otherwise the result is a new empty
     * raw list that shares nothing with checkList.
     */
    public static ArrayList newCheckedArrayList(List<?> checkList, String msg) {
        Intrinsics.checkNotNullExpressionValue(checkList, msg);
        return new ArrayList();
    }

    /**
     * The int is appended in decimal: prefix "count=" and suffix 5 log "count=5".
     */
    public static void logWarningWithInts(int initialCapacity, String prefix, int suffix, String tag) {
        String msg = new StringBuilder(initialCapacity).append(prefix).append(suffix).toString();
        Log.w(tag, msg);
    }

    public static String buildStringWithCapacity(int initialCapacity, String prefix, int suffix) {
        return new StringBuilder(initialCapacity).append(prefix).append(suffix).toString();
    }

    public static void addRequestForUrl(String url, ResultSink client) {
        client.deliver(new StatusEvents.Message(url));
    }

    public static String concatStringInt(String str, int val) {
        return str + val;
    }

    /**
     * substring throws StringIndexOutOfBoundsException unless 0 <= start <= end <= length. In that
     * case sb is left unchanged because the append has not run.
     */
    public static void appendSubstringRange(String str, int start, int end, StringBuilder sb, String suffix) {
        sb.append(str.substring(start, end));
        sb.append(suffix);
    }

    /**
     * Ints are appended in decimal in argument order: "x=", 3, ",y=", 4 gives "x=3,y=4".
     */
    public static String buildStringFiveParts(int initialCapacity, String a, int b, String c, int d) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Values are autoboxed to Integer and put in the order given, so when two keys are equal the
     * later value wins.
     */
    public static void putFourEntries(int val1, HashMap map, String key1, int val2, String key2, int val3, String key3, int val4, String key4) {
        map.put(key1, val1);
        map.put(key2, val2);
        map.put(key3, val3);
        map.put(key4, val4);
    }

    public static StringBuilder newBuilderWithString(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Sets a collapsed selection just past the last character; on empty text this is position 0.
     */
    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static String appendIntCharAndGet(StringBuilder sb, int n, char c) {
        sb.append(n);
        sb.append(c);
        return sb.toString();
    }

    /**
     * If key1 equals key2, val2 overwrites val1 and the bundle holds one entry.
     */
    public static Bundle createTwoStringBundle(String key1, String val1, String key2, String val2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, val1);
        bundle.putString(key2, val2);
        return bundle;
    }

    /**
     * Emits the list's items in order, passes on only those that are instances of type, then
     * completes.
     */
    public static Observable observeListAsType(List<?> list, Class<?> type) {
        return Observable.from(list).ofType(type);
    }

    /**
     * The new ConfigEntry is only returned, not added to list; only item is added.
     */
    public static ConfigEntry addAndCreateItem(List<ConfigEntry> list, ConfigEntry item, Config.Kind config, Config.Option size) {
        list.add(item);
        return new ConfigEntry(config, size);
    }

    /**
     * trim strips leading and trailing characters at or below U+0020, so "  hi \n" becomes "hi".
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * requireNonNull throws NullPointerException carrying msg when the application context is
     * null.
     */
    public static Context getAppContextChecked(DaggerAppComponent component, String msg) {
        Context context = component.application.getApplicationContext();
        Objects.requireNonNull(context, msg);
        return context;
    }

    public static String appendIntStringAndGet(StringBuilder sb, int n, String str) {
        sb.append(n);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Reads the string through the image view's own resources, so no separate Context is needed.
     */
    public static void setContentDescriptionRes(ImageView imageView, int resId) {
        CharSequence desc = imageView.getResources().getString(resId);
        imageView.setContentDescription(desc);
    }

    public static void appendStringCharString(StringBuilder sb, String str1, char c, String str2) {
        sb.append(str1);
        sb.append(c);
        sb.append(str2);
    }

    public static String concatStringIntString(String first, int n, String second) {
        return first + n + second;
    }

    /**
     * a+b is encoded with flag and placed at offset before the snapshot. The returned array
     * reflects the stream after that put.
     */
    public static byte[] writeBytesAndGet(int a, int b, boolean flag, ByteArrayBuilder stream, int offset) {
        stream.put(offset, ByteCodec.encode(a + b, flag));
        return stream.toByteArray();
    }

    /**
     * The built string is passed to sendBroadcast as the receiver permission, so only apps holding
     * "<package><suffix>" receive the intent. The broadcast goes out through normalizedContext,
     * while the package name comes from context.
     */
    public static void appendPackageBroadcast(Context context, StringBuilder sb, String suffix, Context normalizedContext, Intent intent) {
        sb.append(context.getPackageName());
        sb.append(suffix);
        normalizedContext.sendBroadcast(intent, sb.toString());
    }

    /**
     * Booleans are appended as "true" or "false".
     */
    public static String appendBooleanCharAndGet(StringBuilder sb, boolean value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The parser's position description comes first, so msg follows the location.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String msg) {
        sb.append(parser.getPositionDescription());
        sb.append(msg);
        return sb.toString();
    }

    /**
     * ctx.get returns a boxed Boolean. The null check runs before unboxing, so a null fails with
     * msg instead of an unlabelled NullPointerException.
     */
    public static boolean checkBooleanResult(Flags.BooleanFlagField ctx, int key, String msg) {
        Boolean result = ctx.get(key);
        Intrinsics.checkNotNullExpressionValue(result, msg);
        return result;
    }

    public static String concatTwoStrings(String a, String b) {
        return a + b;
    }

    /**
     * Appends the string form of the KClass for layer's runtime class, not of layer itself.
     */
    public static String appendLayerClassName(TypeArgumentMarker layer, StringBuilder sb) {
        sb.append(Reflection.getOrCreateKotlinClass(layer.getClass()));
        return sb.toString();
    }

    /**
     * Computes c*(a+b)+e+f in the elements' field. Each operation returns a new element, so no
     * argument changes.
     */
    public static ECFieldElement chainFiveOperands(ECFieldElement a, ECFieldElement b, ECFieldElement c, ECFieldElement e, ECFieldElement f) {
        return c.multiply(a.add(b)).add(e).add(f);
    }

    public static StringBuilder newBuilderStringIntString(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String concatStringObject(String str, TextItem obj) {
        return str + obj;
    }

    /**
     * computeBytesSizeNoTag counts the length varint plus the bytes: a 3-byte entry costs 1+3 = 4,
     * so offset=10 returns 14.
     */
    public static int computeListSize(LazyStringList list, int index, int offset) {
        return CodedOutputStream.computeBytesSizeNoTag(list.getByteString(index)) + offset;
    }

    public static StringBuilder newBuilderTwoStrings(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderThreeStrings(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Computes a squared plus b plus c, using the field's own addition.
     */
    public static ECFieldElement chainThreeOperands(ECFieldElement a, ECFieldElement b, ECFieldElement c) {
        return a.square().add(b).add(c);
    }

    public static StringBuilder newBuilderFourStrings(int initialCapacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(initialCapacity).append(s1).append(s2).append(s3).append(s4);
    }

    /**
     * Writes the tag for field number plus the length-delimited bytes of entry index. The returned
     * offset+tag is not the number of bytes written.
     */
    public static int writeStringListField(LazyStringList list, int index, CodedOutputStream stream, int number, int offset, int tag) throws IOException {
        stream.writeBytes(number, list.getByteString(index));
        return offset + tag;
    }

    public static String appendListStringAndGet(StringBuilder sb, List<?> list, String str) {
        sb.append(list);
        sb.append(str);
        return sb.toString();
    }

    /**
     * For example a=10, b=2, c=0.5, d=2 gives (10-2)*0.5+2 = 6.
     */
    public static float interpolate(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    public static int sumFourInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static StringBuilder newBuilderFiveStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilderWithInterface(String prefix, KotlinTypeMarker iface, String suffix) {
        return new StringBuilder().append(prefix).append(iface).append(suffix);
    }

    /**
     * A relative path resolves against the process working directory; a missing file and an
     * unreadable location both give false.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String appendTemporalClassName(TemporalAccessor ta, StringBuilder sb) {
        sb.append(ta.getClass().getName());
        return sb.toString();
    }

    /**
     * offsetFromEnd=1 gives the last element. Zero, or a value larger than the size, throws
     * IndexOutOfBoundsException, as does any call on an empty list.
     */
    public static Object getFromEndList(List<?> list, int offsetFromEnd) {
        return list.get(list.size() - offsetFromEnd);
    }

    public static String appendContentTypeId(SwitcherParams params, StringBuilder sb, char c) {
        sb.append(params.getContentType().id());
        sb.append(c);
        return sb.toString();
    }

    /**
     * filter keeps only items for which the EqualsStringFunc built from expected returns true.
     */
    public static Observable filterEqualTo(String expected, Observable observable) {
        return observable.filter(new EqualsStringFunc(expected));
    }

    /**
     * The set grows by at most four; duplicates among the arguments, or strings already present,
     * are not added again.
     */
    public static void addFourToSet(HashSet<String> set, String a1, String a2, String a3, String a4) {
        set.add(a1);
        set.add(a2);
        set.add(a3);
        set.add(a4);
    }

    public static String appendBooleanStringAndGet(StringBuilder sb, boolean value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * The returned ConfigBundle is new and is not the one added to list2.
     */
    public static ConfigBundle addToTwoListsAndCreate(List<ConfigEntry> list1, ConfigEntry item1, ArrayList<ConfigBundle> list2, ConfigBundle item2) {
        list1.add(item1);
        list2.add(item2);
        return new ConfigBundle();
    }

    /**
     * Starts with a space and uses each object's toString, so a missing adapter or layout manager
     * prints as "null".
     */
    public static String appendRecyclerViewDescription(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String appendInterfaceClassName(KotlinTypeMarker iface, StringBuilder sb) {
        sb.append(Reflection.getOrCreateKotlinClass(iface.getClass()));
        return sb.toString();
    }

    public static String appendListCharAndGet(StringBuilder sb, List<?> list, char c) {
        sb.append(list);
        sb.append(c);
        return sb.toString();
    }

    public static String concatStringIntStringInt(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The long is turned into its decimal text before formatting, so LogFormat.format receives two
     * strings.
     */
    public static void logWithLongValue(long value, String prefix, ILog log, String tag) {
        String msg = LogFormat.format(prefix, Long.valueOf(value).toString());
        log.j(tag, msg);
    }

    /**
     * Multiplies before adding: 2, 3, 4, 5 gives 2*3+4+5 = 15, with long wrap-around on overflow.
     */
    public static long computeLongSum(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    public static boolean isTextEmpty(EditText editText) {
        String s = editText.getText().toString();
        return StringUtil.m(s);
    }

    public static StringBuilder newBuilderWithLayer(String prefix, TypeArgumentMarker layer, String suffix) {
        return new StringBuilder().append(prefix).append(layer).append(suffix);
    }

    public static String concatStringLong(String str, long val) {
        return str + val;
    }

    /**
     * The end index counts back from the length: "abcdef" with end=-1, adjust=-1, start=1 gives
     * substring(1, 4) = "bcd". Positive sums past the length throw.
     */
    public static String substringWithOffsets(String str, int end, int adjust, int start) {
        return str.substring(start, str.length() + end + adjust);
    }

    /**
     * The calculator receives the sum a+b+c, not the separate values; offset is added after the
     * call returns.
     */
    public static int sumWithCallResult(int a, int b, int c, SizeCalculator calculator, int key, int offset) {
        int result = calculator.compute(a + b + c, key);
        return result + offset;
    }

    /**
     * getDimensionPixelSize converts to pixels and rounds to an int, keeping a non-zero size at
     * least one pixel.
     */
    public static int getDimensionPixelSizeFromView(View view, int resId) {
        return view.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int hashStringMultiply(String str, int addend, int multiplier) {
        // Wraps on overflow. For example, "a" (hash 97) with addend=0 and multiplier=31 gives 3007.
        return (str.hashCode() + addend) * multiplier;
    }

    /**
     * List.hashCode is built from the elements as 31*h+e starting at 1, so an empty list with
     * addend=0 and multiplier=31 gives 31.
     */
    public static int hashListMultiply(List<?> list, int addend, int multiplier) {
        return (list.hashCode() + addend) * multiplier;
    }

    public static String concatStringFragmentString(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static Object getFromEndArrayList(ArrayList<?> list, int offsetFromEnd) {
        return list.get(list.size() - offsetFromEnd);
    }

    public static String concatStringChar(String str, char c) {
        return str + c;
    }

    /**
     * Only the count is written here. The caller must then write exactly that many entries from
     * the returned iterator so that a reader reading the count first stays in step.
     */
    public static Iterator writeMapEntries(Map<?, ?> map, Parcel parcel) {
        int size = map.size();
        parcel.writeInt(size);
        return map.entrySet().iterator();
    }

    /**
     * Title and content are resolved through the builder's context with getText, which keeps
     * styled text; the positive label is passed as its resource id.
     */
    public static void setDialogTexts(MaterialDialog.Builder builder, int titleResId, int contentResId, int positiveResId) {
        builder.title(builder.getContext().getText(titleResId));
        builder.content(builder.getContext().getText(contentResId));
        builder.positiveText(positiveResId);
    }

    public static StringBuilder newBuilderWithTemporal(String prefix, TemporalAccessor ta, String suffix) {
        return new StringBuilder().append(prefix).append(ta).append(suffix);
    }

    /**
     * Emits each element in list order and then completes.
     */
    public static Observable observeList(List<?> list) {
        return Observable.from(list);
    }

    /**
     * parent is checked before its context is read, so a null parent fails with msg instead of a
     * bare NullPointerException.
     */
    public static View inflateLayoutChecked(ViewGroup parent, String msg, int layoutRes, ViewGroup root, boolean attach) {
        Intrinsics.checkNotNullParameter(parent, msg);
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    /**
     * initialCapacity only presizes the builder; the output is prefix, the decimal long, then
     * suffix.
     */
    public static String buildStringWithLong(int initialCapacity, String prefix, long val, String suffix) {
        return new StringBuilder(initialCapacity).append(prefix).append(val).append(suffix).toString();
    }
}
