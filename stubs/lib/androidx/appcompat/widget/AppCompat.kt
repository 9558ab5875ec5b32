// Stand-ins for androidx AppCompat's image widgets: the platform widgets under their names.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView

class AppCompatImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)

class AppCompatImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs)
