/*
 * A Retrofit converter that reads the body once as text and parses that text twice. The first pass
 * decodes it as Response, only to check retCode. The target type is decoded only when retCode
 * equals REQUEST_SUCCESS_CODE. Any other code becomes a ServerException, so server failures reach
 * ExceptionEngine as errors rather than as decoded objects.
 */
package cn.melsaza.dalnotra.caiq.http.gson;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 把响应的数据实体转化为泛型实体
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //注意!!!!!这的解析错误统一在ExceptionEngine里面判断处理
        String response = value.string();

        // value.string() consumes the body, so parsing the saved string is what lets the same text
        // be decoded again below.
        Response resultResponse = gson.fromJson(response, Response.class);
        if (resultResponse.getRetCode().equals(AppConstant.REQUEST_SUCCESS_CODE)) { //typeToken里面是让我们自己封装好的Bean
            return gson.fromJson(response, type);
        } else {
            ErrorResponse errorResponse;
            try {
                errorResponse = gson.fromJson(response, ErrorResponse.class);
            } catch (Exception e) {
                // When the error shape cannot be parsed, the code from the first pass is kept and
                // paired with a generic busy message.
                throw new ServerException(resultResponse.getRetCode(), "系统正忙,请重试!");
            }
            throw new ServerException(errorResponse.getRetCode(), errorResponse.getRetMsg());
        }
    }
}
