/*
 * Reads a text file bundled in the app's assets into one string, line by line, using the platform
 * default charset.
 */
package app.mine.cert;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextReader {
    /**
     * 从Assets文件夹中读取文本文件
     *
     * @param context   上下文对象
     * @param filePath  文件路径（相对于Assets文件夹的路径）
     * @return          读取的文本内容
     */
    public String readAssetText(Context context, String filePath) {
        StringBuilder text = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(filePath)))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators and nothing is added between lines, so a
                    // file holding "a", newline, "b" comes back as "ab".
                    text.append(line);
                }
            }
        } catch (IOException e) {
            // The failure is only printed; the method still returns whatever was read before it,
            // possibly nothing.
            e.printStackTrace();
        }
        return text.toString();
    }
}
