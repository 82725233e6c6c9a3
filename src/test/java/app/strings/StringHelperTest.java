/*
 * Exercises StringHelper's static helpers under Robolectric. The tests cover string building and
 * parsing, Android logging, views, resources, bundles and permission-guarded broadcasts,
 * MaterialDialog texts, RxJava list observables, protobuf string sizing and writing, and
 * elliptic-curve field arithmetic with identifiers and metadata flags. Each test calls the helpers
 * directly and checks their results through real framework objects: ShadowLog for log lines, a JDK
 * Proxy for the ILog interface, and the main looper's shadow for broadcast delivery.
 * StandIns.start() runs once before any test, so the application created for each test finds its
 * settings.
 */
package app.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivivel.android.app.R;
import com.brivivel.android.app.StandIns;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.LazyStringArrayList;

import org.bouncycastle.math.ec.ECCurve;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.liveswitch.ILog;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // StandIns.start returns at once when already started, so every test class can call it
        // without starting the servers twice.
        StandIns.start();
    }

    @Test
    public void buildsAndAppendsStrings() {
        // One builder is shared by the next four calls, so each expected string includes
        // everything appended before it.
        StringBuilder sb = new StringBuilder("id=");
        assertEquals("id=7;", StringHelper.appendIntCharAndGet(sb, 7, ';'));
        // The list is appended in its toString form, "[a, b]", followed by the suffix.
        assertEquals("id=7;[a, b]!", StringHelper.appendListStringAndGet(sb, Arrays.asList("a", "b"), "!"));
        // The range 1 to 4 is end-exclusive, so "abcdef" gives "bcd", then the "-" suffix; the
        // builder is checked instead of any result of this call.
        StringHelper.appendSubstringRange("abcdef", 1, 4, sb, "-");
        assertEquals("id=7;[a, b]!bcd-", sb.toString());
        assertEquals("x1y2", StringHelper.buildStringFiveParts(2, "x", 1, "y", 2));
        assertEquals("a-b.c", StringHelper.newBuilderFiveStrings("a", "-", "b", ".", "c").toString());
        // The sign of a negative long is kept: -3 appends as "-3".
        assertEquals("n=-3", StringHelper.concatStringLong("n=", -3L));
    }

    @Test
    public void parsesAndComputes() {
        // Three characters from index 2 of "ab123" are "123", parsed to 123.
        assertEquals(123, StringHelper.parseIntSubstring(2, 3, "ab123", 2));
        // Letters in the parsed range surface as NumberFormatException, not as a default value.
        assertThrows(NumberFormatException.class, () -> StringHelper.parseIntSubstring(0, 2, "ab", 0));
        assertEquals(21, StringHelper.multiplyAddInts(2, 3, 4, 1));
        // A zero delta makes the float comparison exact.
        assertEquals(4.0f, StringHelper.interpolate(10, 4, 0.5f, 1), 0f);
        // 3007 is 97, the char code of 'a', times 31.
        assertEquals(3007, StringHelper.hashStringMultiply("a", 0, 31));
        // A null string is accepted: with 4 added, the expected result is 8, not 4.
        assertEquals(8, StringHelper.stringLengthPlus(null, 4));
        assertEquals("bcd", StringHelper.substringWithOffsets("abcdef", -2, 0, 1));
        // Offset 1 from the end picks the last element, "c"; an offset past an empty list throws
        // IndexOutOfBoundsException rather than returning null.
        assertEquals("c", StringHelper.getFromEndList(Arrays.asList("a", "b", "c"), 1));
        assertThrows(IndexOutOfBoundsException.class, () -> StringHelper.getFromEndList(new ArrayList<>(), 1));
    }

    @Test
    public void logsWarnings() {
        // The three parts are joined with no separator, so the spaces in "disk at 90%" come from
        // the parts themselves.
        StringHelper.logWarningFourParts(8, "disk ", "at ", "90%", "Storage");
        StringHelper.logWarningWithInts(8, "retries=", 3, "Storage");
        // ShadowLog keeps entries per tag in call order, so index 0 is the four-part warning and
        // index 1 is the one with an int.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Storage");
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("disk at 90%", logs.get(0).msg);
        assertEquals("retries=3", logs.get(1).msg);

        List<String> lines = new ArrayList<>();
        // A dynamic proxy implements ILog: every call on it records the method name and its first
        // two arguments, then returns null.
        ILog log = (ILog) Proxy.newProxyInstance(ILog.class.getClassLoader(), new Class<?>[]{ILog.class},
                (proxy, method, args) -> {
                    lines.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                });
        StringHelper.logWithLongValue(-42, "Offset {0} ms.", log, "clock");
        // Exactly one call is expected, to ILog's method j, with the tag "clock" first and the
        // message second, its {0} replaced by -42.
        assertEquals(Arrays.asList("j clock Offset -42 ms."), lines);
    }

    @Test
    public void helpsWithViewsResourcesAndBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        // With attach false, the inflated view is returned and the parent gains no child.
        TextView inflated = (TextView) StringHelper.inflateLayout(parent, android.R.layout.simple_list_item_1, parent, false);
        assertEquals(0, parent.getChildCount());
        // With attach true, the parent itself is returned, as LayoutInflater does, and it now
        // holds the child.
        assertSame(parent, StringHelper.inflateLayoutChecked(parent, "parent", android.R.layout.simple_list_item_1, parent, true));
        assertEquals(1, parent.getChildCount());
        // A null parent fails with NullPointerException even though attach is false.
        assertThrows(NullPointerException.class,
                () -> StringHelper.inflateLayoutChecked(null, "parent", android.R.layout.simple_list_item_1, null, false));

        StringHelper.setTextFromResource(app, R.string.app_name, inflated);
        assertEquals("Events", inflated.getText().toString());
        ImageView image = new ImageView(app);
        StringHelper.setContentDescriptionRes(image, R.string.app_name);
        assertEquals("Events", image.getContentDescription());

        EditText edit = new EditText(app);
        // Two leading spaces, seven letters and one trailing space give a length of 10, the cursor
        // position expected after moving to the end.
        edit.setText("  Ann Lee ");
        StringHelper.moveCursorToEnd(edit);
        assertEquals(10, edit.getSelectionStart());
        assertEquals("Ann Lee", StringHelper.getTrimmedText(edit));
        // Padded text counts as not empty; only the empty string is checked as empty below.
        assertFalse(StringHelper.isTextEmpty(edit));
        edit.setText("");
        assertTrue(StringHelper.isTextEmpty(edit));

        // Both pairs use the key "k", so the second value, "b", overwrites the first.
        assertEquals("b", StringHelper.createTwoStringBundle("k", "a", "k", "b").getString("k"));

        List<Intent> received = new ArrayList<>();
        // The receiver is not exported and listens for "SYNC"; delivery runs on the main looper,
        // so each send is followed by idling it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { received.add(intent); }
        }, new IntentFilter("SYNC"), Context.RECEIVER_NOT_EXPORTED);
        String permission = app.getPackageName() + ".permission.SYNC";
        // The broadcast requires the permission built from the package name and the suffix; before
        // the grant the app lacks it, so the receiver gets nothing.
        StringHelper.appendPackageBroadcast(app, new StringBuilder(), ".permission.SYNC", app, new Intent("SYNC"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
        // Granting the permission through the application's shadow lets the same send reach the
        // receiver once.
        shadowOf(app).grantPermissions(permission);
        StringHelper.appendPackageBroadcast(app, new StringBuilder(), ".permission.SYNC", app, new Intent("SYNC"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void setsDialogTexts() {
        // setupActivity gives a resumed Activity, which the dialog needs as its context in order
        // to show.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(Robolectric.setupActivity(Activity.class));
        // The three resource ids set the title, the content and the positive button text, checked
        // in that order below.
        StringHelper.setDialogTexts(builder, R.string.app_name, R.string.timeline_hint, R.string.timeline_post);
        MaterialDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        assertEquals("Events", dialog.getTitleView().getText().toString());
        assertEquals("Write a post or a reply", dialog.getContentView().getText().toString());
        assertEquals("Post", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    @Test
    public void observesLists() {
        List<Object> tags = Arrays.asList("a", 1, "b");
        // toList collects every emission into one list, so single() reads it; the first helper
        // emits all elements in order.
        assertEquals(tags, StringHelper.observeList(tags).toList().toBlocking().single());
        // Only the String elements pass; the Integer 1 is dropped, not cast.
        assertEquals(Arrays.asList("a", "b"), StringHelper.observeListAsType(tags, String.class).toList().toBlocking().single());
        assertEquals(Arrays.asList("b"),
                StringHelper.filterEqualTo("b", Observable.just("a", "b")).toList().toBlocking().single());
    }

    @Test
    public void sizesAndWritesProtobufStrings() throws Exception {
        LazyStringArrayList list = new LazyStringArrayList();
        list.add("x");
        list.add("abc");
        // 4 matches the length-delimited size of "abc", one length byte plus three bytes; 10 is
        // added to it.
        assertEquals(4 + 10, StringHelper.computeListSize(list, 1, 10));
        byte[] out = new byte[5];
        // The five-byte array fits exactly one tag byte, one length byte and "abc"; flush must run
        // before the array is read.
        CodedOutputStream stream = CodedOutputStream.newInstance(out);
        assertEquals(9, StringHelper.writeStringListField(list, 1, stream, 1, 4, 5));
        stream.flush();
        // 0x0A is field 1 with wire type 2, since (1 << 3) | 2 = 10, followed by the length 3 and
        // the bytes of "abc".
        assertEquals(Arrays.toString(new byte[]{0x0A, 3, 'a', 'b', 'c'}), Arrays.toString(out));
    }

    @Test
    public void combinesFieldElementsAndIdentifiers() {
        // The curve is over the prime field of 23, so every element and result below is reduced
        // modulo 23.
        ECCurve curve = new ECCurve.Fp(BigInteger.valueOf(23), BigInteger.ONE, BigInteger.ONE, null, null, true);
        assertEquals(BigInteger.valueOf(8), StringHelper.chainFiveOperands(curve.fromBigInteger(BigInteger.valueOf(2)),
                curve.fromBigInteger(BigInteger.valueOf(3)), curve.fromBigInteger(BigInteger.valueOf(4)),
                curve.fromBigInteger(BigInteger.valueOf(5)), curve.fromBigInteger(BigInteger.valueOf(6))).toBigInteger());
        assertEquals(BigInteger.valueOf(11), StringHelper.chainThreeOperands(curve.fromBigInteger(BigInteger.valueOf(2)),
                curve.fromBigInteger(BigInteger.valueOf(3)), curve.fromBigInteger(BigInteger.valueOf(4))).toBigInteger());

        // Equal identifier text yields the very same instance; text with non-numeric arcs is
        // rejected.
        assertSame(StringHelper.createInternedIdentifier("1.2.840.113549"), StringHelper.createInternedIdentifier("1.2.840.113549"));
        assertThrows(IllegalArgumentException.class, () -> StringHelper.createInternedIdentifier("not.an.oid"));

        // For this flag, a value of 1 reads as set and 0 reads as unset.
        assertTrue(StringHelper.checkBooleanResult(Flags.HAS_ANNOTATIONS, 1, "flags"));
        assertFalse(StringHelper.checkBooleanResult(Flags.HAS_ANNOTATIONS, 0, "flags"));
    }
}
