/*
 * Decides whether a URL's host is on a built-in allowlist. The URL is parsed and its host is
 * accepted if it ends with one fixed domain suffix or exactly equals one of the listed hosts.
 * Nothing can be added at runtime.
 */
package app.url.allowlist

import android.net.Uri

class DefaultHostAllowlist {

    fun isHostAllowed(url: String?): Boolean {
        // Null, empty or whitespace-only input is rejected before parsing.
        if (url.isNullOrBlank()) return false
        // Scheme, port, path and query play no part. A string with no host, such as a relative
        // path, gives a null host and so false. For example, news.portal.example passes through
        // the suffix check, but portal.example itself does not, because the suffix starts with a
        // dot and the bare name is not listed.
        return Uri.parse(url).host?.let { host ->
            host.endsWith(".portal.example") || hosts.contains(host)
        } ?: false
    }

    /**
     * Exact host names only: a subdomain of a listed host is not accepted unless it is listed
     * itself, which is why bare and www forms appear as separate entries. This is declared after
     * isHostAllowed but initialized in the constructor, so it is ready before any call.
     */
    private val hosts = setOf(
        "a.ichiba.jp.rakuten-static.com",
        "access.line.me",
        "accounts.google.com",
        "allabout.co.jp",
        "app.adjust.com",
        "bl61.my.ymobile.jp",
        "bunshun.jp",
        "cfg.smt.docomo.ne.jp",
        "connect.auone.jp",
        "cookpad.com",
        "ct61.my.ymobile.jp",
        "d.dmkt-sp.jp",
        "diamond.jp",
        "dot.asahi.com",
        "dpoint.jp",
        "event.rakuten.co.jp",
        "friday.kodansha.co.jp",
        "full-count.jp",
        "googleads.g.doubleclick.net",
        "grp02.id.rakuten.co.jp",
        "grp03.id.rakuten.co.jp",
        "hochi.news",
        "id.my.softbank.jp",
        "id.smt.docomo.ne.jp",
        "id.tokyo2020.org",
        "image.itmedia.co.jp",
        "jisin.jp",
        "k2k.sagawa-exp.co.jp",
        "kuruma-news.jp",
        "line.me",
        "m.portal-help.example",
        "macaro-ni.jp",
        "mobile.line.me",
        "mticket.tokyo2020.org",
        "my.softbank.jp",
        "my.ymobile.jp",
        "nlab.itmedia.co.jp",
        "payment2.smt.docomo.ne.jp",
        "point.recruit.co.jp",
        "r.nikkei.com",
        "re61.my.ymobile.jp",
        "retty.me",
        "s.kakaku.com",
        "s.tabelog.com",
        "search.rakuten.co.jp",
        "service.smt.docomo.ne.jp",
        "smart-flash.jp",
        "smp-cmypage.kuronekoyamato.co.jp",
        "smt.docomo.ne.jp",
        "sp-campaign.line.me",
        "sp.basket.step.rakuten.co.jp",
        "sp.comics.mecha.cc",
        "sp.fnn.jp",
        "sp.nicovideo.jp",
        "sportsnavi.ht.kyodo-d.jp",
        "srd.portal-jp.example",
        "support.google.com",
        "tenki.jp",
        "the-ans.jp",
        "thetv.jp",
        "toi.kuronekoyamato.co.jp",
        "tokyo2020.org",
        "toyokeizai.net",
        "trackings.post.japanpost.jp",
        "travel.rakuten.co.jp",
        "trilltrill.jp",
        "tsite.jp",
        "twitter.com",
        "web.ymobile.jp",
        "wowma.jp",
        "www.afpbb.com",
        "www.au.com",
        "www.buzzfeed.com",
        "www.cmoa.jp",
        "www.daily.co.jp",
        "www.dailyshincho.jp",
        "www.dcm-b.jp",
        "www.fnn.jp",
        "www.his-j.com",
        "www.j-cast.com",
        "www.jalan.net",
        "www.jprime.jp",
        "www.kurashiru.com",
        "www.mercari.com",
        "www.news-postseven.com",
        "www.nttdocomo.co.jp",
        "www.oricon.co.jp",
        "www.post.japanpost.jp",
        "www.rakuten-card.co.jp",
        "www.softbank.jp",
        "www.suntory-kenko.com",
        "www.travel.co.jp",
        "www.tripadvisor.jp",
        "www.uniqlo.com",
        "www.ymobile.jp"
    )

}
