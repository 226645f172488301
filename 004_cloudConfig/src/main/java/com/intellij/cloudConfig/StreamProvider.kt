/*
 * Keeps setting files in a local directory, reading and writing them there, and reports each write
 * to CloudConfigManager, or each delete with null content. Keymap specs get an OS-name prefix
 * first.
 */
package com.intellij.cloudConfig

import com.intellij.configurationStore.StreamProvider
import com.intellij.idea.cloudConfig.CloudConfigClientUtil
import com.intellij.openapi.components.State
import com.intellij.openapi.components.impl.stores.StoreUtil
import com.intellij.openapi.keymap.impl.KeymapManagerImpl
import com.intellij.openapi.util.io.FileUtil
import java.io.File

fun getFileConfig(state: State): String = state.storages[0].value

class ApplicableStreamProvider(private val configDir: File, private val manager: CloudConfigManager) : StreamProvider {
  /**
   * The !! makes construction throw if no state spec is found for the keymap manager.
   */
  private val keymapSpec = StoreUtil.getStateSpec(KeymapManagerImpl::class.java)!!

  // Keymap files are shared per OS, under the names CloudConfigManager gives them.
  private fun toFileName(fileSpec: String): String {
    // Only the first path segment is compared: if keymap.xml is the keymap storage file, spec
    // keymap.xml on Linux becomes linux.keymap.xml.
    val perOs = fileSpec.substringBefore('/') in listOf(getFileConfig(keymapSpec), keymapSpec.additionalExportFile)
    return if (perOs) CloudConfigClientUtil.getOS() + "." + fileSpec else fileSpec
  }

  override fun getEnabled(): Boolean = true

  override fun read(fileSpec: String): String? = File(configDir, toFileName(fileSpec)).takeIf { it.isFile }?.readText()

  override fun write(fileSpec: String, content: String) {
    val fileName = toFileName(fileSpec)
    FileUtil.writeToFile(File(configDir, fileName), content)
    manager.editConfigFile(fileName, content)
  }

  override fun delete(fileSpec: String) {
    val fileName = toFileName(fileSpec)
    FileUtil.delete(File(configDir, fileName))
    manager.editConfigFile(fileName, null)
  }

  /**
   * File.list returns null for a missing path or a non-directory, which becomes an empty list
   * here.
   */
  override fun listChildren(dirSpec: String): List<String> = File(configDir, toFileName(dirSpec)).list()?.toList() ?: emptyList()
}
