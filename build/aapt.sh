#!/usr/bin/env bash
# Builds resources.ap_ from src/main/res for Robolectric, with the ids of the committed R.java
# (the only R compiled), and makes res/raw/tn_pinyin from pinyin4j's table.
# usage: aapt.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 t=$2 framework=$3
# stable ids: every R.java constant but the styleables, styles with dots
awk '/public static final class [a-z]+ /{t=$5}
	/public static final int [A-Za-z_0-9]+ = [0-9]+;/ && t!="styleable" {
		n=$5; v=$7; sub(/;/,"",v); if (t=="style") gsub(/_/,".",n)
		printf "com.dalranix.foodlist:%s/%s = 0x%08x\n", t, n, v }' \
	"$base/src/main/java/com/dalranix/foodlist/R.java" > "$t/stable-ids.txt"
# tn_pinyin: 6 bytes a character from U+4E00 to U+9FA5, its first reading without tone, padded
# with spaces (ü as v; none: blank)
mkdir -p "$t/gen-res/raw"
awk 'function hex(s,  i,n){n=0; for(i=1;i<=length(s);i++) n=n*16+index("0123456789ABCDEF",substr(s,i,1))-1; return n}
	{ c=hex($1); if (c<19968 || c>40869) next
	  p=$2; gsub(/[()]/,"",p); sub(/,.*/,"",p); gsub(/u:/,"v",p); gsub(/[0-9]/,"",p)
	  if (p=="none") p=""; py[c]=p }
	END { for (c=19968;c<=40869;c++) printf "%-6s", substr(py[c],1,6) }' \
	"$t/pinyin4j/pinyindb/unicode_to_hanyu_pinyin.txt" > "$t/gen-res/raw/tn_pinyin"
aapt2 compile --dir "$base/src/main/res" -o "$t/res.zip"
aapt2 compile "$t/gen-res/raw/tn_pinyin" -o "$t/"
aapt2 link -o "$t/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
	--stable-ids "$t/stable-ids.txt" "$t/res.zip" "$t/raw_tn_pinyin.flat"
