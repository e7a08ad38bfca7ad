/*
 * Builds a styled, brand-specific guide that tells the user how to let the app keep running in the
 * background, covering auto-start, power management and locking the app in recents, and publishes
 * it through a StateFlow. refresh picks the brand key and rebuilds the whole text; until refresh
 * is first called, docFlow holds an empty builder. While text is appended, each styled region is
 * recorded as a SpanTheme, and the spans are applied only after all text is in place, so every
 * recorded offset must match the final text. Clickable regions push DocEvent values into a channel
 * exposed as eventChannel.
 */
package mh.awesome.ui.permission

import android.app.Application
import android.content.res.Resources
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.AndroidViewModel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import mh.awesome.permission.SpecialPermission
import mh.awesome.permission.util.BrandUtils
import mh.awesome.ui.permission.util.dp
import mh.awesome.ui.permission.util.getResource
import mh.awesome.ui.permission.util.getResString

class BackgroundPermissionFragmentViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Created with the default capacity, which is rendezvous, so trySend from a click delivers
     * only when a receiver is already suspended in receive; otherwise that event is dropped.
     */
    private val _eventChannel = Channel<DocEvent>()
    val eventChannel: ReceiveChannel<DocEvent> = _eventChannel

    /**
     * Key into docBrandMap and the when branches below; it starts at xiaomi and changes only
     * through refresh with a non-null brand.
     */
    private var docBrand = "xiaomi"

    /**
     * Each refresh stores a newly built builder here; the initial empty builder remains until the
     * first refresh.
     */
    private val _docFlow = MutableStateFlow(SpannableStringBuilder())
    val docFlow: StateFlow<SpannableStringBuilder> = _docFlow

    /**
     * Returns a new builder each call, so earlier values in docFlow are never mutated. The header,
     * then the brand sections, are appended while SpanTheme entries are collected, and all spans
     * are applied afterwards.
     */
    private fun createDocByManufacturer(): SpannableStringBuilder = docBrand.let { manufacturer ->
        val resources = getResource()
        val builder = SpannableStringBuilder()
        builder.let {
            // The header span uses indices over the header plus its newline, e.g. a 10-character
            // name gives 0..10, and because setSpan's end is exclusive the newline at 10 stays
            // unstyled.
            it.append(docBrandMap[manufacturer]).append('\n')
            val spans = mutableListOf<SpanTheme>().apply {
                add(
                    SpanTheme(
                        range = it.indices,
                        color = resources.getColor(R.color.colorPermissionTextTitle, null),
                        size = 16.dp()
                    )
                )
            }
            // Keys not listed here, including other, fall to the else branch.
            when (manufacturer) {

                "xiaomi" -> {  //小米
                    //自启动
                    addTitle(it, spans, resources, "一、自启动")
                    it.append(
                        "1.打开安全中心,点击授权管理;" +
                            "\n2.选择自启动管理;" +
                            "\n3.找到$appName, 并打开开关。"
                    ).append('\n')
                    // Live status lines are added only when BrandUtils.Brand.Xiaomi.match()
                    // returns true, so picking xiaomi on a device where it does not shows only the
                    // written steps.
                    if (BrandUtils.Brand.Xiaomi.match()) {
                        it.append('\n')
                        if (SpecialPermission.get(SpecialPermission.AUTO_START)
                                .check(getApplication<Application>())
                        ) {
                            // The offset 9 is the 8 characters of this status text plus the
                            // newline: if length is 50 afterwards, range is 41..49 and the span
                            // covers 41 up to 49 exclusive, the text alone. Editing the text means
                            // editing this number. This granted line stays clickable and also gets
                            // the grant color.
                            it.append("自启动【已开启】").append('\n')
                            spans.add(
                                SpanTheme(
                                    range = (it.length - 9)..it.lastIndex,
                                    color = resources.getColor(R.color.colorPermissionGrant, null),
                                    size = 15.dp(),
                                    onClick = {
                                        _eventChannel.trySend(DocEvent.NavToAutoStartPage)
                                    }
                                )
                            )
                        } else {
                            it.append("前往设置自启动")
                                .append(
                                    '\n'
                                )
                            // 7 characters plus the newline gives 8. No color is set, so the look
                            // comes from ClickableSpan's default link styling.
                            spans.add(
                                SpanTheme(
                                    range = (it.length - 8)..it.lastIndex,
                                    size = 15.dp(),
                                    onClick = {
                                        _eventChannel.trySend(DocEvent.NavToAutoStartPage)
                                    }
                                )
                            )
                        }
                    }
                    //电源管理
                    addTitle(it, spans, resources, "二、电源管理")
                    it.append(
                        "1.打开系统设置;" +
                            "\n2.选择电量和性能;" +
                            "\n3.选择应用配置;" +
                            "\n4.找到${appName}后点击进入, 在后台配置中选择无限制。"
                    ).append('\n')
                    // Also requires SDK_INT above Q (API 29), so this status line appears only
                    // from Android 11 up.
                    if (BrandUtils.Brand.Xiaomi.match() && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        it.append('\n')
                        if (SpecialPermission.get(SpecialPermission.IGNORE_BATTERY_OPTIMIZATION)
                                .check(getApplication<Application>())
                        ) {
                            // 14 is the 13 characters of this text plus the newline; unlike the
                            // auto-start case, the granted battery line has no onClick.
                            it.append("省电策略:无限制【已开启】").append('\n')
                            spans.add(
                                SpanTheme(
                                    range = (it.length - 14)..it.lastIndex,
                                    color = resources.getColor(R.color.colorPermissionGrant, null),
                                    size = 15.dp()
                                )
                            )
                        } else {
                            it.append("前往设置电源管理")
                                .append('\n')
                            // 9 is the 8 characters of the text plus the newline; a click sends
                            // NavToBatterOptimizationPage.
                            spans.add(
                                SpanTheme(
                                    range = (it.length - 9)..it.lastIndex,
                                    size = 15.dp(),
                                    onClick = {
                                        _eventChannel.trySend(DocEvent.NavToBatterOptimizationPage)
                                    }
                                )
                            )
                        }
                    }
                    //锁定应用
                    addTitle(it, spans, resources, "三、锁定应用")
                    it.append(
                        "1.点击菜单键, 进入最近打开的程序页面;" +
                            "\n2.选择${appName}卡片, 并将其锁定。"
                    ).append('\n')
                }

                "oppo" -> {  //oppo
                    //自启动
                    addTitle(it, spans, resources, "一、自启动")
                    it.append(
                        "1.打开手机管家, 在手机管家中找到权限隐私;" +
                            "\n2.在权限隐私中找到自启动管理, 点击进入;" +
                            "\n3.在程序列表中找到$appName, 并打开开关。"
                    ).append('\n')
                    //电源管理
                    addTitle(it, spans, resources, "二、电源管理")
                    it.append(
                        "1.打开系统设置, 点击电池;" +
                            "\n2.点击耗电保护;" +
                            "\n3.找到$appName, 点击进入, 将后台冻结和检测到异常时自动优化2个开关进行关闭;" +
                            "\n\n若按照以上方法无法设置, 请尝试按照如下步骤进行设置：" +
                            "\n1.打开安全中心, 在安全中心中找到纯净后台;" +
                            "\n2.在纯净后台中点击添加应用;" +
                            "\n3.在应用列表中找到并勾选$appName, 点击确定键即可。"
                    ).append('\n')
                    //锁定应用
                    addTitle(it, spans, resources, "三、锁定应用")
                    it.append(
                        "1.点击菜单键, 进入最近打开的程序页面;" +
                            "\n2.将$appName App下拉, 在App卡片上方出现锁定的标志即可。"
                    ).append('\n')
                }

                "vivo" -> {  //vivo
                    //自启动
                    addTitle(it, spans, resources, "一、自启动")
                    it.append(
                        "1.打开i管家, 点击软件管理;" +
                            "\n2.在软件管理中找到自启动管理;" +
                            "\n3.在自启动管理中找到$appName, 并打开开关。"
                    ).append('\n')
                    //电源管理
                    addTitle(it, spans, resources, "二、电源管理")
                    it.append(
                        "1.打开i管家, 点击省电管理;" +
                            "\n2.选择后台高耗电;" +
                            "\n3.找到$appName, 并开启权限。"
                    ).append('\n')
                    //锁定应用
                    addTitle(it, spans, resources, "三、锁定应用")
                    it.append(
                        "1.点击菜单键, 进入最近打开的程序页面;" +
                            "\n2.将$appName App下拉, 在App卡片上方出现锁定的标志即可。"
                    ).append('\n')
                }

                "meizu" -> {  //meizu
                    //电源管理
                    addTitle(it, spans, resources, "一、电源管理")
                    it.append(
                        "1.打开手机管家;" +
                            "\n2.点击权限管理;" +
                            "\n3.选择后台管理" +
                            "\n4.找到并点击$appName, 将允许后台运行进行勾选。"
                    ).append('\n')
                    //锁定应用
                    addTitle(it, spans, resources, "二、锁定应用")
                    it.append(
                        "1.在桌面左侧上滑, 进入最近打开的程序页面;" +
                            "\n2.在$appName App上长按, 在App上方出现锁定的标志即可。"
                    ).append('\n')
                }

                "huawei_harmony", "honor_magic" -> {  //huawei
                    //自启动与电源管理
                    addTitle(it, spans, resources, "一、自启动与电源管理")
                    // The two keys share these steps and differ only in the name of the thing to
                    // open.
                    val phoneName =
                        if (
                            manufacturer == "huawei_harmony"
                        ) "手机" else "系统管家App"
                    it.append("1.打开${phoneName};").append('\n').append("2.选择应用启动管理, 点击进入;")
                        .append('\n')
                        .append("3.找到$appName, 并将开关置为关闭状态;").append('\n')
                        .append("4.在弹出的手动管理对话框中, 将允许自启动、允许关联启动、允许后台活动全部勾选;")
                        .append('\n')
                        .append("5.返回${phoneName}主界面，选择电池设置;").append('\n').append(
                            "6.选择找到更多电池设置，打开\"休眠时始终保持网络连接\"开"
                                    + "关;"
                        ).append('\n').append("7.返回${phoneName}主界面，选择流量管理;")
                        .append('\n').append("8.选择智能省流量，在\"不受数据用量限制的应用\"列表中找到")
                        .append("${appName}将开关设为开启。").append('\n')
                    //锁定应用
                    addTitle(it, spans, resources, "二、锁定应用")
                    it.append(
                        "1.点击菜单键, 进入最近打开的程序页面;" +
                            "\n2.将$appName App下拉, 在App卡片上方出现锁定的标志即可。"
                    ).append('\n')
                }

                "huawei", "honor" -> {  //huawei
                    //自启动
                    addTitle(it, spans, resources, "一、自启动")
                    it.append(
                        "1.打开手机管家;" +
                            "\n2.选择启动管理, 点击进入;" +
                            "\n3.找到$appName, 并将开关置为关闭状态;" +
                            "\n4.选择批量手动管理, 点击进入;" +
                            "\n5.找到$appName, 将允许自启动、允许关联启动、允许后台活动全部勾选。" +
                            "\n\n若按照以上方法无法设置, 请尝试按照如下步骤进行设置:" +
                            "\n1.打开手机的系统设置;" +
                            "\n2.选择权限管理, 点击进入;" +
                            "\n3.选择自启动管理, 点击进入;" +
                            "\n4.找到$appName, 并打开开关。"
                    ).append('\n')
                    //电源管理
                    addTitle(it, spans, resources, "二、电源管理")
                    it.append(
                        "1.打开手机的系统设置;" +
                            "\n2.选择高级设置, 点击进入;" +
                            "\n3.选择电池管理, 点击进入;" +
                            "\n4.选择受保护应用;" +
                            "\n5.找到$appName, 并打开开关。" +
                            "\n若EMUI版本较新, 则无需设置此项。"
                    ).append('\n')
                    //锁定应用
                    addTitle(it, spans, resources, "三、锁定应用")
                    it.append(
                        "1.点击菜单键, 进入最近打开的程序页面;" +
                            "\n2.将$appName App下拉, 在App卡片上方出现锁定的标志即可。"
                    ).append('\n')
                }

                else -> {
                    // No addTitle calls here, so the header is the only styled span for unmatched
                    // brands.
                    it.append('\n')
                        .append(
                            "1.在最近打开的程序页面中锁定$appName App;" +
                                "\n2.在安全中心或手机设置中找到自启动管理, 然后找到$appName, 并打开开关;" +
                                "\n3.在安全中心或手机设置中将${appName}加入其白名单;" +
                                "\n4.若手机中安装了相关的应用休眠工具, 如绿色守护、自启管家等应用, 则需要将${appName}从这些休眠应用列表中删除。"
                        ).append('\n')
                }
            }
            // The list is the result of let, so forEach runs only after the whole text exists and
            // every recorded offset is final.
            spans
        }.forEach { theme ->
            theme.onClick?.let { onClick ->
                builder.setSpan(object : ClickableSpan() {
                    // Forwards the clicked view to the SpanTheme lambda, which ignores it and only
                    // sends an event.
                    override fun onClick(widget: View) {
                        onClick(widget)
                    }
                }, theme.range.first, theme.range.last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            // Spans go on in the order click, color, size; a null color skips the color span and
            // leaves either the default text color or ClickableSpan's link color.
            theme.color?.run {
                builder.setSpan(
                    ForegroundColorSpan(this),
                    theme.range.first,
                    theme.range.last,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            // AbsoluteSizeSpan with a single Int reads it as pixels, so the value from dp() is
            // taken as a pixel size.
            theme.size?.run {
                builder.setSpan(
                    AbsoluteSizeSpan(this),
                    theme.range.first,
                    theme.range.last,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        builder
    }

    /**
     * Appends the title between newlines and records a subtitle-colored span for it; the leading
     * newline leaves a blank line after the previous block, which already ends in a newline.
     */
    private fun addTitle(
        builder: SpannableStringBuilder,
        list: MutableList<SpanTheme>,
        resources: Resources,
        title: String
    ) {
        builder.append('\n').append(title).append('\n')
        // With a 5-character title leaving length 30, the range is 24..29 and the span covers 24
        // to 28, so the trailing newline at 29 is not styled.
        list.add(
            SpanTheme(
                range = (builder.length - title.length - 1)..builder.lastIndex,
                color = resources.getColor(R.color.colorPermissionTextSubtitle, null),
                size = 15.dp()
            )
        )
    }

    /**
     * range.first is the span start and range.last is passed as setSpan's exclusive end, so last
     * must be the index just past the styled text, which every caller here sets to the trailing
     * newline. A null field means that span is not set.
     */
    data class SpanTheme(
        val range: IntRange,
        val color: Int? = null,
        val size: Int? = null,
        val onClick: ((View) -> Unit)? = null
    )

    /**
     * A null brand keeps the current key but still rebuilds, which re-runs the SpecialPermission
     * checks so status lines reflect the current grants.
     */
    fun refresh(brand: String? = null) {
        if (brand != null) {
            docBrand = brand
        }
        _docFlow.value = createDocByManufacturer()
    }

    companion object {

        /**
         * mapOf keeps insertion order, so brandKeys and brandValues built from it line up index by
         * index, e.g. index 0 pairs xiaomi with its display name.
         */
        val docBrandMap = mapOf(
            "xiaomi" to "小米/红米 - MIUI",
            "huawei_harmony" to "华为 - 鸿蒙",
            "huawei" to "华为 - EMUI",
            "honor_magic" to "荣耀 - MagicUi",
            "honor" to "荣耀 - EMUI",
            "vivo" to "vivo - Funtouch OS",
            "oppo" to "oppo - ColorOS",
            "meizu" to "魅族 - Flyme",
            "other" to "其他厂商"
        )

        val brandKeys = docBrandMap.keys.toList()
        val brandValues = docBrandMap.values.toList()

        /**
         * Resolved once on first use and shared by every instance of the view model.
         */
        private val appName by lazy { getResString(R.string.appName) }
    }

    /**
     * Sent only from the clickable spans of the xiaomi section; both are stateless objects, so
     * receivers can match them with when.
     */
    sealed class DocEvent {
        object NavToAutoStartPage : DocEvent()
        object NavToBatterOptimizationPage : DocEvent()
    }
}
