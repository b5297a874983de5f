/*
 * Turns property-list XML into plain Java objects: dict becomes HashMap<String, Object>, array
 * becomes ArrayList<Object>, string and key become trimmed String, integer becomes Integer, real
 * becomes Double, date becomes Date, data becomes Base64-decoded byte[], and true/false become
 * Boolean. The public parse overloads only open a source (a compiled XML resource, a stream, a
 * file path, a File, an app-private file or an asset), and all of them end in the private
 * parse(XmlPullParser). That method needs a plist element before a single root dict or array.
 * parseDict and parseArray recurse into each other and call parseNodeValue for leaf elements, each
 * consuming events up to its own end tag so the caller resumes after it. Format errors inside the
 * walk are thrown as ParseException and caught only at the top, where they are logged and turned
 * into a null result; dates are read with one static formatter set to GMT that every call shares.
 */
package com.epson.pulsenseview.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.util.Base64;

import com.epson.pulsenseview.constant.AppTimeZone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PListUtils {

    /**
     * Maps each element name of the format to a constant; lookups are exact and case-sensitive, so
     * an element named "Dict" is not recognized and is treated as an unknown tag.
     */
    private enum PListTag {
        /** PList */
        PLIST("plist"),
        /** 配列 */
        ARRAY("array"),
        /** HashMap */
        DICT("dict"),
        /** HashMap キー */
        KEY("key"),
        /** String */
        STRING("string"),
        /** int */
        INTEGER("integer"),
        /** double */
        REAL("real"),
        /** Date */
        DATE("date"),
        /** byte[] */
        DATA("data"),
        /** true */
        TRUE("true"),
        /** false */
        FALSE("false");

        /** タグマップ */
        private static final HashMap<String, PListTag> MAP = new HashMap<String, PListTag>();

        /**
         * XML element name for this constant; toString returns it, and it is the key the lookup
         * map is built with.
         */
        private final String tagName;

        static {
            // タグマップ作成
            for (PListTag tag : PListTag.values()) {
                // Static initializers run in textual order, so this runs after every constant
                // exists and after MAP is created; because toString yields the element name, the
                // keys are "dict", "true" and so on, not the constant names.
                MAP.put(tag.toString(), tag);
            }

        }

        private PListTag(String tagName) {
            this.tagName = tagName;
        }

        /*
         *  (非 Javadoc)
         * @see java.lang.Enum#toString()
         */
        @Override
        public final String toString() {
            return tagName;
        }

        /**
         * タグ名でタグを取得
         * 
         * @param tagName
         *            タグ名
         * @return PListTag タグ
         */
        public static final PListTag valueOfTagName(String tagName) {
            // A null name gives null, the same as an unknown name, and callers treat null as not
            // one of the known tags.
            if (tagName == null)
                return null;
            return MAP.get(tagName);
        }

    }

    /** プロパティリストキャラクタセット */
    public static final String PLIST_CHARSET                                = "UTF-8";
    /** プロパティリスト日付フォーマット */
    public static final SimpleDateFormat PLIST_DATE_FORMAT                  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    /** プロパティリスト日付タイムゾーン */
    public static final TimeZone PLIST_DATE_TIME_ZONE                       = AppTimeZone.GMT;

    /**
     * Static Initializer
     */
    static {
        // プロパティリスト日付フォーマット・プロパティ設定
        PLIST_DATE_FORMAT.setTimeZone(PLIST_DATE_TIME_ZONE);

    }

    /**
     * 解析<br>
     * 
     * @param context
     *            Context
     * @param resId
     *            XMLファイルリソースID
     * @return Object plist
     */
    public static final Object parse(Context context, int resId) {
        // A null context gives null without reading anything; an unknown resId makes getXml throw,
        // and that is not caught here.
        if (context == null)
            return null;
        XmlResourceParser xmlParser = context.getResources().getXml(resId);
        try {
            return parse(xmlParser);
        }
        finally {
            // Closed in finally so the resource parser is released whether parsing produced a
            // value or null.
            xmlParser.close();
        }
    }

    /**
     * 解析<br>
     * 
     * @param inputStream
     *            InputStream
     * @return Object plist
     */
    public static final Object parse(InputStream inputStream) {
        // Stays null for a null stream and for any XmlPullParserException or IOException, which
        // are only logged.
        Object plist = null;
        if (inputStream != null) {
            BufferedReader bufferedReader = null;
            // The reader always decodes the bytes as UTF-8, so an encoding named in the XML
            // declaration has no effect on how the text is read.
            try {
                // バッファリードーを作成
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, PLIST_CHARSET));
                // XmlPullParserFactoryを取得
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // PullParserを作成
                XmlPullParser parser = factory.newPullParser();
                // XMLを設定
                parser.setInput(bufferedReader);
                // 解析
                plist = parse(parser);

            }
            catch (XmlPullParserException e) {
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            catch (IOException e) {
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            finally {
                // Closing the reader also closes the InputStreamReader and the caller's stream
                // beneath it; the file and asset overloads then close that stream again in their
                // own finally blocks.
                if (bufferedReader != null) {
                    try {
                        // バッファーリードー クローズ
                        bufferedReader.close();
                    }
                    catch (IOException e) {
                        // エラー出力
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        }
        return plist;
    }

    /**
     * 解析<br>
     * 
     * @param filePath
     *            ファイルパス
     * @return Object plist
     */
    public static final Object parse(String filePath) {
        // Only wraps the path; a missing or unreadable file is logged by parse(File) and gives
        // null, while a null path makes the File constructor throw NullPointerException.
        return parse(new File(filePath));
    }

    /**
     * 解析<br>
     * 
     * @param file
     *            File
     * @return Object plist
     */
    public static final Object parse(File file) {
        // FileNotFoundException is an IOException, so a missing file is logged and null is
        // returned; a null file also gives null.
        Object plist = null;
        if (file != null) {
            InputStream inputStream = null;
            try {
                // 入力ストリームを作成
                inputStream = new FileInputStream(file);
                // 解析
                plist = parse(inputStream);

            }
            catch (IOException e) {
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            finally {
                if (inputStream != null) {
                    try {
                        // 入力ストリーム クローズ
                        inputStream.close();
                    }
                    catch (IOException e) {
                        // エラー出力
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        }
        return plist;

    }

    /**
     * 解析<br>
     * 
     * @param context
     *            Context
     * @param fileName
     *            ファイル名
     * @return Object plist
     */
    public static final Object parse(Context context, String fileName) {
        // Opens fileName from the app's private files directory through openFileInput; a missing
        // file is logged and gives null, as does a null context.
        Object plist = null;
        if (context != null) {
            InputStream inputStream = null;
            try {
                // 入力ストリームを作成
                inputStream = context.openFileInput(fileName);
                // 解析
                plist = parse(inputStream);

            }
            catch (IOException e) {
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            finally {
                if (inputStream != null) {
                    try {
                        // 入力ストリーム クローズ
                        inputStream.close();
                    }
                    catch (IOException e) {
                        // エラー出力
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        }
        return plist;

    }

    /**
     * 解析<br>
     * 
     * @param assetManager
     *            アセットマネージャ
     * @param fileName
     *            ファイル名
     * @return Object plist
     */
    public static final Object parse(AssetManager assetManager, String fileName) {
        // fileName is relative to the assets folder, such as "plist/CountryMaster.plist" in test;
        // an absent asset throws IOException, which is logged, and null is returned.
        Object plist = null;
        if (assetManager != null) {
            InputStream inputStream = null;
            try {
                // 入力ストリームを作成
                inputStream = assetManager.open(fileName);
                // 解析
                plist = parse(inputStream);

            }
            catch (IOException e) {
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            finally {
                if (inputStream != null) {
                    try {
                        // 入力ストリーム クローズ
                        inputStream.close();
                    }
                    catch (IOException e) {
                        // エラー出力
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        }
        return plist;

    }

    /**
     * 解析<br>
     * 
     * @param parser
     *            PullParser
     * @return Object plist
     */
    private static Object parse(XmlPullParser parser) {
        // Walks the top-level events: it needs a plist start tag before the root dict or array,
        // takes one root, and returns null if none was found. For example
        // <plist><dict><key>a</key><integer>1</integer></dict></plist> gives the map {a=1}.
        Object plist = null;
        // Set on each format or parser failure so that one summary error is logged at the end; it
        // does not change the return value.
        boolean error = false;
        if (parser != null) {
            try {
                // 開始イベントを取得
                int event = parser.getEventType();
                LogUtils.d("PARSE : START");
                // イベント処理
                if (event == XmlPullParser.START_DOCUMENT) {

                    // 終了文字が検出されるまでループ
                    boolean plistFound = false;
                    // Ends only at END_DOCUMENT or through break L1 on a format error; parseDict
                    // and parseArray consume the root's whole subtree, so the events seen here are
                    // the plist tags, whitespace text and anything after the root.
                    L1: while (true) {
                        event = parser.next();
                        switch (event) {
                            // 開始タグの場合
                            case XmlPullParser.START_TAG:
                                // A second start tag after the root is a format error, but the
                                // root already parsed stays in plist and is still returned.
                                if (plist != null) {
                                    // ルート要素の後にタグがある場合はエラー
                                    LogUtils.e("PList File Format Error");
                                    error = true;
                                    break L1;
                                }
                                PListTag tag = PListTag.valueOfTagName(parser.getName());
                                // Unknown element names are skipped here, but their child tags
                                // still arrive as later events.
                                if (tag == null) {
                                    break;
                                }
                                switch (tag) {
                                    // The plist element only sets the flag; its end tag arrives
                                    // later as an ignored END_TAG, so a plist element with no dict
                                    // or array yields null.
                                    case PLIST:
                                        // PLIST
                                        plistFound = true;
                                        break;
                                    // A dict or array that comes before any plist element is
                                    // rejected, so a document whose root is a bare <dict> fails.
                                    case DICT:
                                        // DICT
                                        if (plistFound == true) {
                                            // PARSE
                                            plist = parseDict(parser);
                                        }
                                        else {
                                            // エラー
                                            LogUtils.e("PList File Format Error");
                                            error = true;
                                            break L1;
                                        }
                                        break;
                                    case ARRAY:
                                        // ARRAY
                                        if (plistFound == true) {
                                            // PARSE
                                            plist = parseArray(parser);
                                        }
                                        else {
                                            // エラー
                                            LogUtils.e("PList File Format Error");
                                            error = true;
                                            break L1;
                                        }
                                        break;
                                    // Leaf elements such as string, key or true are not allowed as
                                    // the root.
                                    default:
                                        // エラー
                                        LogUtils.e("PList File Format Error");
                                        error = true;
                                        break L1;
                                }
                                break;
                            // 終了タグの場合
                            case XmlPullParser.END_TAG:
                                break;
                            // 終了文字の場合
                            case XmlPullParser.END_DOCUMENT:
                                LogUtils.d("EVENT : END_DOCUMENT");
                                break L1;
                            // テキストの場合
                            case XmlPullParser.TEXT:
                                break;
                        }
                    }
                }
                else {
                    // 開始イベントが文書開始でない場合はエラー
                    LogUtils.e("PList File Format Error");
                    // getEventType must still be START_DOCUMENT; a parser that was already
                    // advanced past it is rejected.
                    error = true;
                }

            }
            catch (XmlPullParserException e) {
                // An exception thrown during nested parsing leaves plist null, because plist is
                // assigned only after parseDict or parseArray returns.
                error = true;
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            catch (ParseException e) {
                error = true;
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            catch (IOException e) {
                error = true;
                // エラー出力
                LogUtils.e(e.getMessage());
            }
            LogUtils.d("PARSE : END");
        }
        if (error == true) {
            // エラー
            LogUtils.e("Format Error.");
        }

        return plist;
    }

    /**
     * 解析<br>
     * 
     * @param parser
     *            PullParser
     * @return HashMap<String,Object> HashMap
     * @throws IOException
     * @throws ParseException
     * @throws XmlPullParserException
     */
    private static HashMap<String, Object> parseDict(XmlPullParser parser) throws IOException, ParseException, XmlPullParserException {
        // Called with the parser on a <dict> start tag; reads alternating key and value elements
        // up to the matching </dict>. For example
        // <key>n</key><integer>3</integer><key>s</key><string> x </string> gives {n=3, s=x}.
        HashMap<String, Object> dict = new HashMap<String, Object>();
        // 開始イベントを取得
        parser.getEventType();
        // 親タグ
        PListTag parentTag = PListTag.DICT;
        // イベント処理
        String key = null;
        PListTag tag = null;
        int event = 0;

        // The while condition never ends the loop, because END_DOCUMENT throws first; the loop
        // exits only through the break on </dict> or through an exception.
        do {
            // 次のイベントを取得
            event = parser.next();
            // Running out of input before </dict> means the dictionary was never closed.
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new ParseException("PList File Format Error(DICT)", 0);
            }
            else if ((event == XmlPullParser.END_TAG) && (parentTag.equals(PListTag.valueOfTagName(parser.getName())))) {
                // 親タグと終了タグの文字列が同じ場合は終了
                break;
            }

            // 開始タグを取得
            if (event != XmlPullParser.START_TAG) {
                // Nested dicts consume their own end tags, so the first </dict> seen here is this
                // dict's own. Whitespace text and the end tags of <true/> and <false/>, which are
                // not consumed when those values are read, are skipped here.
                continue;
            }
            tag = PListTag.valueOfTagName(parser.getName());
            if (tag == null) {
                // Unknown elements take neither a key slot nor a value slot.
                continue;
            }

            // キー項目を格納
            // キーが存在しない場合
            if (key == null) {
                // キーを取得
                Object obj = null;
                // With no key pending, the next known element must be a key with text; anything
                // else throws, and so does <key></key>, for which parseNodeValue returns null.
                if ((tag == PListTag.KEY) &&
                        ((obj = parseNodeValue(parser, tag)) != null) &&
                        (obj instanceof String)) {
                    key = (String) obj;
                }
                else {
                    key = null;
                }
                if (key == null) {
                    // キーでない場合はエラー
                    throw new ParseException("PList File Format Error(KEY)", 0);
                }
                // The key is held until the next known element, which becomes its value.
                continue;
            }

            // キーが存在した場合
            Object value = null;
            // A key, plist or other tag in the value position falls through to the final else and
            // throws. A null value, such as from <string></string> or a date that does not match,
            // drops the key without an entry, and a repeated key replaces the earlier value
            // through put.
            if (tag == PListTag.ARRAY) {
                // ARRAY
                value = parseArray(parser);
            }
            else if (tag == PListTag.DICT) {
                // DICT
                value = parseDict(parser);
            }
            else if (tag == PListTag.STRING) {
                // STRING
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.REAL) {
                // REAL
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.INTEGER) {
                // INTEGER
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.DATE) {
                // DATE
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.DATA) {
                // DATA
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.TRUE) {
                // TRUE
                value = Boolean.TRUE;
            }
            else if (tag == PListTag.FALSE) {
                // FALSE
                value = Boolean.FALSE;
            }
            else {
                // 上記以外の場合該当なし。エラー
                throw new ParseException("PList File Format Error", 0);
            }
            // 値が取得できた場合
            if (value != null) {
                // 追加
                dict.put(key, value);
            }
            // キーを解除(次のキーへ)
            key = null;
            // Clearing the key makes the next element a key again; a key followed directly by
            // </dict> is dropped silently.
            tag = null;
        } while (event != XmlPullParser.END_DOCUMENT);

        return dict;
    }

    /**
     * 解析<br>
     * 
     * @param parser
     *            PullParser
     * @return ArrayList<Object> ArrayList
     * @throws IOException
     * @throws ParseException
     * @throws XmlPullParserException
     */
    private static ArrayList<Object> parseArray(XmlPullParser parser) throws IOException, ParseException, XmlPullParserException {
        // Called with the parser on an <array> start tag; reads each known element as one item up
        // to the matching </array>. For example <integer>1</integer><string></string><true/> gives
        // [1, true], because a null item is not added and later items shift up.
        ArrayList<Object> array = new ArrayList<Object>();
        // 開始イベントを取得
        parser.getEventType();
        // 親タグ
        PListTag parentTag = PListTag.ARRAY;
        // イベント処理
        PListTag tag = null;
        Object value = null;
        int event = 0;

        do {
            // 次のイベントを取得
            event = parser.next();
            // Running out of input before </array> means the array was never closed.
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new ParseException("PList File Format Error(ARRAY)", 0);
            }
            if ((event == XmlPullParser.END_TAG) && (parentTag.equals(PListTag.valueOfTagName(parser.getName())))) {
                // 親タグと終了タグの文字列が同じ場合は終了
                break;
            }

            // 開始タグを取得
            if (event != XmlPullParser.START_TAG) {
                // Skips whitespace text and the end tags of <true/> and <false/>; nested arrays
                // consume their own </array>, so the first one seen here closes this array.
                continue;
            }
            tag = PListTag.valueOfTagName(parser.getName());
            if (tag == null) {
                // Unknown elements are ignored, but their child tags are still read as items.
                continue;
            }
            // Reset for each item so that a null from parseNodeValue is not replaced by the
            // previous item's value.
            value = null;
            if (tag == PListTag.ARRAY) {
                // ARRAY
                value = parseArray(parser);
            }
            else if (tag == PListTag.DICT) {
                // DICT
                value = parseDict(parser);
            }
            else if (tag == PListTag.STRING) {
                // STRING
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.REAL) {
                // REAL
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.INTEGER) {
                // INTEGER
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.DATE) {
                // DATE
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.DATA) {
                // DATA
                value = parseNodeValue(parser, tag);
            }
            else if (tag == PListTag.TRUE) {
                // TRUE
                value = Boolean.TRUE;
            }
            else if (tag == PListTag.FALSE) {
                value = Boolean.FALSE;
            }
            else {
                // key and plist elements are not valid items and end parsing with a
                // ParseException.
                throw new ParseException("PList File Format Error", 0);
            }
            // 値が取得できた場合
            if (value != null) {
                // 追加
                array.add(value);
            }
        } while (event != XmlPullParser.END_DOCUMENT);

        return array;
    }

    /**
     * 解析<br>
     * 文字列を解析してオブジェクトを返す。
     * 
     * @param parser
     *            PullParser
     * @param tag
     *            タグ
     * @return Object 値
     * @throws IOException
     * @throws ParseException
     * @throws XmlPullParserException
     */
    private static Object parseNodeValue(XmlPullParser parser, PListTag tag) throws IOException, ParseException, XmlPullParserException {
        // Called on a leaf start tag; takes its text up to its own end tag and converts it by tag
        // type. An empty element reaches the end tag first and returns null, while a child element
        // or any other event inside throws.
        Object value = null;
        // 開始イベントを取得
        parser.getEventType();
        int event = 0;

        // 値を取得
        do {
            // 次のイベントを取得
            event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new ParseException("PList File Format Error", 0);
            }
            if ((event == XmlPullParser.END_TAG) && (tag.equals(PListTag.valueOfTagName(parser.getName())))) {
                // 親タグと終了タグの文字列が同じ場合は終了
                break;
            }
            // テキストの場合
            if (event == XmlPullParser.TEXT) {
                String text = parser.getText();
                // 文字列チェック
                if (tag == PListTag.STRING) {
                    if (text != null) {
                        // Leading and trailing whitespace is removed, so "  a b " becomes "a b".
                        value = text.trim();
                    }
                    else {
                        // 値を設定しない
                    }
                } // 整数チェック
                else if (tag == PListTag.INTEGER) {
                    if (text != null) {
                        text = text.trim();
                        try {
                            // Accepts only decimal text within int range: "42" gives 42, while
                            // "2147483648" or "0x10" fails and becomes a ParseException.
                            value = Integer.valueOf(text);
                        }
                        catch (NumberFormatException e) {
                            throw new ParseException("PList File Format Error", 0);
                        }
                    }
                    else {
                        // 値を設定しない
                    }
                } // 実数チェック
                else if (tag == PListTag.REAL) {
                    if (text != null) {
                        text = text.trim();
                        try {
                            // Double.valueOf accepts forms such as "1.5", "-2e3" and "NaN"; any
                            // other text throws.
                            value = Double.valueOf(text);
                        }
                        catch (NumberFormatException e) {
                            throw new ParseException("PList File Format Error", 0);
                        }
                    }
                    else {
                        // 値を設定しない
                    }
                } // 日付チェック
                else if (tag == PListTag.DATE) {
                    if (text != null) {
                        text = text.trim();
                        try {
                            // The text must match yyyy-MM-dd'T'HH:mm:ss'Z' and is read as GMT.
                            // This overload returns null instead of throwing on a mismatch, so bad
                            // text gives a null value that the caller drops.
                            value = PLIST_DATE_FORMAT.parse(text, new ParsePosition(0));
                        }
                        catch (IllegalArgumentException e) {
                            throw new ParseException("PList File Format Error", 0);
                        }
                    }
                    else {
                        // 値を設定しない
                    }
                } // データチェック
                else if (tag == PListTag.DATA) {
                    if (text != null) {
                        text = text.trim();
                        // BASE64でデコード
                        try {
                            // Incorrect padding makes decode throw IllegalArgumentException, which
                            // is reported as a ParseException.
                            value = Base64.decode(text, Base64.DEFAULT);
                        }
                        catch (IllegalArgumentException e) {
                            throw new ParseException("PList File Format Error(DATA is invalid)", 0);
                        }
                    }
                    else {
                        // 値を設定しない
                    }
                } // 文字列チェック
                else if (tag == PListTag.KEY) {
                    if (text != null) {
                        value = text.trim();
                    }
                    else {
                        // A key with null text throws at once, unlike the other types, which just
                        // leave the value null.
                        throw new ParseException("PList File Format Error(KEY == null)", 0);
                    }
                }
                else {
                    // KEY,STRING,INTEGER,REAL,DATE,DATAタグ以外の場合はエラー
                    throw new ParseException("PList File Format Error", 0);
                }
            }
            else {
                // テキスト以外の場合はエラー
                throw new ParseException("PList File Format Error", 0);
            }
        } while (event != XmlPullParser.END_DOCUMENT);

        return value;
    }

    /**
     * テスト<br>
     * プロパティリストの読み込みテストを行う。
     * 
     * @param context
     *            Context
     */
    public static final void test(Context context) {
        // Parses three bundled asset plists and logs each result, which is null when an asset is
        // missing or malformed.
        LogUtils.d("START");
        Object obj = null;
        // 国マスタ
        obj = PListUtils.parse(context.getAssets(), "plist/CountryMaster.plist");
        LogUtils.d("CountryMaster=%s", obj);
        // 言語マスタ
        obj = PListUtils.parse(context.getAssets(), "plist/LanguageMaster.plist");
        LogUtils.d("LanguageMaster=%s", obj);
        // タイムゾーンマスタ
        obj = PListUtils.parse(context.getAssets(), "plist/TimeZoneMaster.plist");
        LogUtils.d("TimeZoneMaster=%s", obj);

        LogUtils.d("END");

    }
}
