package nl.jaldatix.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

/**
 * The reader's favourite articles, kept as a JSON list in a file of the app's files folder named
 * after ReaderConstants' favourites tag.
 */
public class BaseFileUtility
{
    private static File favFile(Context context)
    {
        return new File(context.getFilesDir(), ReaderConstants.getInstance().getFavTag());
    }

    private static List<ArticleDTO> readFavs(Context context)
    {
        File file = favFile(context);
        if (file.exists()) {
            try {
                List<ArticleDTO> list = new Gson().fromJson(FileUtils.readFileToString(file, "UTF-8"), new TypeToken<List<ArticleDTO>>() {}.getType());
                if (list != null) {
                    return list;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private static void writeFavs(Context context, List<ArticleDTO> list)
    {
        try {
            FileUtils.writeStringToFile(favFile(context), new Gson().toJson(list), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored favourite with this article id, or null when it is not a favourite
     */
    public static ArticleDTO getFavArticle(Context context, int articleId)
    {
        for (ArticleDTO article : readFavs(context)) {
            if (article.articleId == articleId) {
                return article;
            }
        }
        return null;
    }

    public static void addArticleToFav(Context context, ArticleDTO article)
    {
        List<ArticleDTO> list = readFavs(context);
        list.add(article);
        writeFavs(context, list);
    }

    public static void removeFavArticles(Context context, ArticleDTO article)
    {
        List<ArticleDTO> list = readFavs(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).articleId == article.articleId) {
                list.remove(i);
            }
        }
        writeFavs(context, list);
    }
}
