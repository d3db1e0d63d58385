/*
 * Turns incoming send intents into a Bundle of text, copied files and an optional target chat. It
 * also maintains the dynamic conversation shortcuts that let the system share sheet offer chats as
 * direct targets. take reads the intent, rewrites its action, then copies up to ten streams on a
 * background thread through copy, stores the result in pending and only then calls onShare.
 * publish and conversation build shortcut ids as PREFIX plus the chat id, and take strips that
 * prefix back off to recover the chatId. Avatar bitmaps come through download's shared URL cache
 * and are cropped by shortcutIcon.
 */
package expo.modules.favlinemedia

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

/**
 * Обрабатывает ACTION_SEND / ACTION_SEND_MULTIPLE — «Поделиться» в приложение.
 * Файлы копируем потоком в кэш — без декодирования в память.
 */
object ShareIntents {
  /** Категория, которой помечены наши share-target шорткаты. */
  const val CATEGORY = "com.favline.messenger.SHARE_TARGET"
  /**
   * Marks shortcut ids as belonging to this object, so publish can find its own stale ones and
   * take can turn "share_chat_42" back into chat "42".
   */
  private const val PREFIX = "share_chat_"

  /**
   * Returns null for any rejected, unreadable or failing URI, so callers simply drop that file.
   */
  private fun copy(context: Context, uri: Uri): Bundle? {
    // Принимаем только чужие content:// URI; файлы собственного провайдера
    // не копируем.
    try {
      if (uri.scheme != "content") throw SecurityException("foreign content only")
      // Rejects URIs whose authority starts with this app's package name, including a null
      // authority only if the package name were empty.
      if ((uri.authority ?: "").startsWith(context.packageName)) throw SecurityException("foreign content only")
      val cr = context.contentResolver
      var name = "file"
      var size = -1L
      cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
        ?.use { c ->
          if (c.moveToFirst()) {
            name = c.getString(0) ?: "file"
            // SIZE may be null in the cursor, in which case size stays -1 and the copied file's
            // length is used instead.
            if (!c.isNull(1)) size = c.getLong(1)
          }
        }
      val mime = cr.getType(uri) ?: "application/octet-stream"
      // A fresh timestamped directory per call keeps equally named files from different shares
      // apart.
      val dir = File(context.cacheDir, "shared/${System.currentTimeMillis()}").apply { mkdirs() }
      // Replaces path and wildcard characters with underscores and caps the name at 120
      // characters; a name that is blank after this becomes "file".
      val safe = name.replace(Regex("[/\\\\:*?\"<>|]"), "_").take(120).ifBlank { "file" }
      val out = File(dir, safe)
      // A null stream from the resolver yields null rather than an empty file entry.
      cr.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
        ?: return null
      return Bundle().apply {
        putString("uri", Uri.fromFile(out).toString())
        putString("name", safe)
        putString("mime", mime)
        // Example: a provider reporting SIZE as null leaves size at -1, so a 2048-byte copy
        // reports 2048.0.
        putDouble("size", if (size >= 0) size.toDouble() else out.length().toDouble())
      }
    } catch (e: Exception) {
      return null
    }
  }

  /** Публикует share-target шорткат для одного чата и возвращает его id. */
  fun conversation(context: Context, chatId: String, title: String, picture: Bitmap?): String {
    val id = PREFIX + chatId
    try {
      // Opens the chat through the app's own deep link; setPackage keeps the intent inside this
      // app.
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse("favline://chat/$chatId"))
        .setPackage(context.packageName)
      val icon = picture?.let { shortcutIcon(it) }
        ?: IconCompat.createWithResource(context, context.applicationInfo.icon)
      val shortcut = ShortcutInfoCompat.Builder(context, id)
        .setShortLabel(title.take(24).ifBlank { "Чат" })
        .setLongLabel(title.ifBlank { "Чат" })
        .setIntent(intent)
        .setIcon(icon)
        .setLongLived(true)
        .setPerson(Person.Builder().setName(title).setKey(chatId).build())
        .setCategories(setOf(CATEGORY))
        .build()
      // Failures are swallowed, so the id below is returned even when no shortcut was pushed.
      ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
    } catch (_: Exception) {}
    return id
  }

  // Кэш скачанных аватарок по URL.
  private val cache = Collections.synchronizedMap(HashMap<String, Bitmap>())

  /**
   * Blocking network call; publish runs it on its own thread.
   */
  fun download(url: String): Bitmap? {
    cache[url]?.let { return it }
    return try {
      val c = URL(url).openConnection() as HttpURLConnection
      c.connectTimeout = 8000
      c.readTimeout = 8000
      c.instanceFollowRedirects = true
      val bmp = c.inputStream.use { BitmapFactory.decodeStream(it) }
      c.disconnect()
      if (bmp != null) {
        // The map is emptied once it holds more than 40 bitmaps, so it never grows past 41
        // entries.
        if (cache.size > 40) cache.clear()
        cache[url] = bmp
      }
      bmp
    } catch (e: Exception) {
      null
    }
  }

  /** Публикует в фоне share-target шорткаты для первых четырёх чатов из списка
      и убирает наши прежние шорткаты, которых в списке больше нет. */
  fun publish(context: Context, chats: List<Map<String, Any?>>) {
    val app = context.applicationContext
    Thread {
      try {
        val keep = HashSet<String>()
        // Rows without a String id are skipped but still use up one of the four slots; rank
        // follows the row index.
        chats.take(4).forEachIndexed { i, row ->
          val chatId = row["id"] as? String ?: return@forEachIndexed
          val title = (row["title"] as? String)?.takeIf { it.isNotBlank() } ?: "Чат"
          val id = PREFIX + chatId
          keep.add(id)
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse("favline://chat/$chatId"))
            .setPackage(app.packageName)
          val bmp = (row["avatar"] as? String)?.let { download(it) }
          val icon = bmp?.let { shortcutIcon(it) }
            ?: IconCompat.createWithResource(app, app.applicationInfo.icon)
          val shortcut = ShortcutInfoCompat.Builder(app, id)
            .setShortLabel(title.take(24))
            .setLongLabel(title)
            .setIntent(intent)
            .setIcon(icon)
            .setRank(i)
            .setLongLived(true)
            .setPerson(Person.Builder().setName(title).setKey(chatId).build())
            .setCategories(setOf(CATEGORY))
            .build()
          ShortcutManagerCompat.pushDynamicShortcut(app, shortcut)
        }
        // Остальные наши шорткаты чатов — тихо убираем.
        val stale = ShortcutManagerCompat.getDynamicShortcuts(app)
          .map { it.id }
          .filter { it.startsWith(PREFIX) && it !in keep }
        // Only ids carrying PREFIX are removed, so other dynamic shortcuts of the app stay
        // untouched.
        if (stale.isNotEmpty()) ShortcutManagerCompat.removeDynamicShortcuts(app, stale)
      } catch (_: Exception) {}
    }.start()
  }

  /** Кадрирует bmp в центральный квадрат и даёт адаптивной маской. */
  fun shortcutIcon(src: Bitmap): IconCompat {
    // Example: a 300×200 source gives size 200 and source rect (50,0,250,200), scaled into the
    // 216×216 output.
    val size = minOf(src.width, src.height)
    val out = Bitmap.createBitmap(216, 216, Bitmap.Config.ARGB_8888)
    val s = Rect((src.width - size) / 2, (src.height - size) / 2,
      (src.width + size) / 2, (src.height + size) / 2)
    Canvas(out).drawBitmap(src, s, Rect(0, 0, 216, 216),
      Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
    return IconCompat.createWithAdaptiveBitmap(out)
  }

  /** Отдаёт в [pending] событие «поделиться», если принятый интент — шер. Возвращает
      true, если поглотил. */
  fun take(context: Context, intent: Intent?): Boolean {
    val action = intent?.action ?: return false
    if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return false

    val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
    val body = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
    // Blank parts are dropped and an identical subject and body collapse to one line; with neither
    // present the text is empty.
    val text = listOfNotNull(subject, body).filter { it.isNotBlank() }.distinct().joinToString("\n")

    val streams = streamsOf(intent)
    // Present when the user picked one of the chat shortcuts in the share sheet.
    val shortcutId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)

    // Меняем action, чтобы этот же интент не был обработан как шер повторно.
    intent.action = Intent.ACTION_MAIN

    val app = context.applicationContext
    Thread {
      val files = ArrayList<Bundle>()
      // At most ten streams are copied; the rest are ignored.
      for (uri in streams.take(10)) {
        copy(app, uri)?.let { files.add(it) }
      }
      val out = Bundle().apply {
        putString("text", text)
        putParcelableArrayList("files", files)
        // Only ids with PREFIX map to a chatId; others, or a missing id, give null.
        putString("chatId", shortcutId?.takeIf { it.startsWith(PREFIX) }?.removePrefix(PREFIX))
      }
      // pending is set before the callback, so a listener attached later can still read the share;
      // the callback runs on this background thread.
      pending = out
      onShare?.invoke(out)
    }.start()
    return true
  }

  private fun streamsOf(intent: Intent): List<Uri> {
    // Multiple sends carry a list of URIs; single sends carry at most one, and a missing extra
    // gives an empty list.
    return if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
      // From Android 13 the typed getter is used; older versions fall back to the untyped one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java) ?: emptyList()
      else
        @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
    } else {
      listOfNotNull(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else
          @Suppress("DEPRECATION") intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
      )
    }
  }

  /** Последний принятый шер. */
  var pending: Bundle? = null
  /**
   * Receives each finished share Bundle; null means shares are only kept in pending.
   */
  var onShare: ((Bundle) -> Unit)? = null
}
