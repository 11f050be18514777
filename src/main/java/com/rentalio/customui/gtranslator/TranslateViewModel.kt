/*
 * Runs on-device ML Kit translation of the text in sourceText from sourceLang to targetLang and
 * publishes each outcome to translatedText. translatedText is a MediatorLiveData that observes all
 * three inputs, so any change calls translate(). translate() downloads the model if needed, then
 * translates, and handleTranslationResult writes the result or error back. Translator clients are
 * cached per TranslatorOptions and closed together in onCleared(). At construction, the downloaded
 * models are fetched asynchronously into availableModels.
 */
package com.rentalio.customui.gtranslator

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.rentalio.epubreader.R
import java.util.Locale

class TranslateViewModel(application: Application) : AndroidViewModel(application) {

  private val remoteModelManager: RemoteModelManager = RemoteModelManager.getInstance()

  // Keeps one translator client per language pair; closed in onCleared().
  private val translators = object {

    private val cache = HashMap<TranslatorOptions, Translator>()

    // getOrPut creates a client only the first time a given options value is requested. Both
    // translate() and translateAfterDownload then get this same instance.
    fun get(options: TranslatorOptions): Translator {
      return cache.getOrPut(options) { createTranslator(options) }
    }

    fun evictAll() {
      // Each client is closed before the map is cleared; any later get() would build a fresh
      // client.
      cache.values.forEach { it.close() }
      cache.clear()
    }

    private fun createTranslator(options: TranslatorOptions) =
      Translation.getClient(options)
  }

  var sourceLang: MutableLiveData<Language> = MutableLiveData()
  val targetLang = MutableLiveData<Language>()
  val sourceText = MutableLiveData<String>()
  /**
   * Holds the last outcome. A blank result with a null error means translate() returned early.
   */
  val translatedText = MediatorLiveData<ResultOrError>()
  val availableModels = MutableLiveData<List<String>>()

  var availableLanguages: List<Language> =
      TranslateLanguage.getAllLanguages().map { Language(it) }

  var possibleLanguages: List<Language> =
      TranslateLanguage.getAllLanguages().map { Language(it) }

  init {

    // One listener is shared by all sources, so every completed translation goes through
    // handleTranslationResult.
    val translationProcessingListener =
        OnCompleteListener<String> { handleTranslationResult(it) }

    translatedText.addSource(sourceText) {
      translateOnSourceChange(translationProcessingListener, it)
    }
    val languageObserver = Observer<Language> {
      translateOnTargetChange(translationProcessingListener, it)
    }
    // Source and target language changes both retranslate through the same observer.
    translatedText.addSource(sourceLang, languageObserver)
    translatedText.addSource(targetLang, languageObserver)

    // This is asynchronous: availableModels stays unset until the fetch succeeds, and only success
    // is handled.
    loadDownloadedModels()
  }


  /**
   * Updates the translatedText based on the given translator task result.
   */
  private fun handleTranslationResult(task: Task<String>) {
    if (task.isSuccessful) {
      val translatedText = task.result
      this.translatedText.value = ResultOrError(translatedText, null)
    } else {
      val e = task.exception
      // On failure the result is blank and the exception is kept so observers can report it.
      this.translatedText.value = ResultOrError("", e)
    }
  }

  override fun onCleared() {
    super.onCleared()
    translators.evictAll()
  }

  // Updates the list of downloaded models available for local translation.
  private fun updateAvailableModels(remoteModels: Set<TranslateRemoteModel>) {
    // Sorted by language code: models "fr" and "de" give ["de", "fr"].
    availableModels.value = remoteModels.sortedBy { it.language }.map {
      it.language
    }
  }

  /**
   * Starts downloading the model (if needed) and translation for the input text.
   */
  fun translate(): Task<String> {
    val text = sourceText.value
    val source = sourceLang.value
    val target = targetLang.value
    // A missing language, missing text or empty text yields an already-completed task with "".
    // This publishes an empty result with no error.
    if (source == null || target == null || text == null || text.isEmpty()||source.code==null ) {
      return Tasks.forResult("")
    }
    // A regional tag such as "en-US" becomes "en" before lookup.
    val sourceLangCode = normalizeLanguageTag(source.code)
    if(sourceLangCode.equals("und")){
    }

    // fromLanguageTag returns null for tags ML Kit does not support; such input also ends with an
    // empty result.
    val handleNull = TranslateLanguage.fromLanguageTag(sourceLangCode)
    if (handleNull != null) {
    }else{
      return Tasks.forResult("")
    }
    // Checked for null above.
    val sourceLanguage= TranslateLanguage.fromLanguageTag(sourceLangCode)!!

    // The target code is used as stored, without normalization.
    val targetLanguage = TranslateLanguage.fromLanguageTag(target.code)!!

    val options = TranslatorOptions.Builder()
        .setSourceLanguage(sourceLanguage)
        .setTargetLanguage(targetLanguage)
        .build()
    // The same options value keys the later lookup in translateAfterDownload.
    val translator = translators.get(options)

    // Download a model if required.
    // Translate the text if the model is downloaded.
    return translator.downloadModelIfNeeded().continueWithTask {
      translateAfterDownload(options, text, it)
    }
  }

  private fun translateOnSourceChange(translationProcessingListener: OnCompleteListener<String>, text: String?) {
    translate().addOnCompleteListener(translationProcessingListener)
  }

  private fun translateOnTargetChange(translationProcessingListener: OnCompleteListener<String>, targetLang: Language?) {
    translate().addOnCompleteListener(translationProcessingListener)
  }

  private fun loadDownloadedModels() {
    remoteModelManager.getDownloadedModels(TranslateRemoteModel::class.java).addOnSuccessListener {
      updateAvailableModels(it)
    }
  }

  /**
   * On download failure, the download's exception is propagated. If the task carries none, an
   * exception with the localized unknown_error text is used instead.
   */
  private fun translateAfterDownload(options: TranslatorOptions, text: String, task: Task<Void>): Task<String> = when {
        task.isSuccessful -> translators.get(options).translate(text)
        else ->
          Tasks.forException(
            task.exception ?: Exception(
              getApplication<Application>().getString(
                R.string.unknown_error
              )
            )
          )
    }

  // Keeps only the part of the language tag before the first "-".
  private fun normalizeLanguageTag(sourceLanguageCode: String): String {
    // For "zh-TW" this returns "zh"; the first part is trimmed, and an empty code comes back
    // unchanged.
    return if (sourceLanguageCode.isNotEmpty() && sourceLanguageCode.split("-").isNotEmpty()) {
      sourceLanguageCode.split("-")[0].trim()
    } else sourceLanguageCode

  }

  inner class ResultOrError(var result: String, var error: Exception?)

  /**
   * Equality and hashing use only code, while ordering uses the display name.
   */
  class Language(val code: String) : Comparable<Language> {

    /**
     * The getter ignores the backing field and builds the name from Locale(code) in the device's
     * default locale on every read.
     */
    var displayName: String = ""
      get() = Locale(code).displayName

    override fun equals(other: Any?): Boolean {
      if (other === this) {
        return true
      }
      return when (other) {
        is Language -> {
          other.code == code
        }
        else -> false
      }
    }

    override fun hashCode() = code.hashCode()

    override fun toString() = "$code - $displayName"

    /**
     * Sorting languages orders them alphabetically by the name shown to the user.
     */
    override fun compareTo(other: Language) = this.displayName.compareTo(other.displayName)

  }

  fun getSourceLang1(): MutableLiveData<Language> {
    return sourceLang
  }
  fun updateSource(){

  }

  companion object
}
