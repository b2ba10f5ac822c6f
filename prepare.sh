# The Android build's steps before compiling; $1 is Maven's local repository
set -e
mkdir -p target/r/databinding
aapt package -f -m -J target/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cp -r stubs/. target/r
{
  echo 'package databinding'
  echo 'import com.nordevan.idcardscanner.R'
  echo 'class ActivityFiltersBinding(val root: android.view.View) {'
  # The view binding: a property a view, its id in camelCase
  grep -o '<[A-Za-z.]* android:id="@+id/[a-z0-9_]*"' src/main/res/layout/activity_filters.xml |
    sed 's/<\([A-Z]\)/<android.widget.\1/; s/<\(.*\) android:id="@+id\/\(.*\)"/val \2: \1 = root.findViewById(R.id.\2)!!/
      :a; s/^\(val [^:]*\)_\(.\)/\1\u\2/; ta'
  echo 'companion object { fun inflate(inflater: android.view.LayoutInflater) ='
  echo 'ActivityFiltersBinding(inflater.inflate(R.layout.activity_filters, null)) } }'
} > target/r/databinding/ActivityFiltersBinding.kt
for aar in io/reactivex/rxjava3/rxandroid/3.0.2 androidx/core/core-ktx/1.13.1 androidx/test/monitor/1.8.0; do
  unzip -qo "$1/$aar"/*.aar classes.jar -d target
  unzip -qo target/classes.jar -d target/classes
done
