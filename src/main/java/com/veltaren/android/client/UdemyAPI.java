/*
 * Declares the back end's REST endpoints as a Retrofit interface and builds the client for them.
 * The auth and signup calls return a token or the new account. The other calls act for the
 * signed-in user through the Authorization header that the request interceptor adds. The header's
 * value comes from the static UdemyAPIConstants.bearerToken at the moment each request is made.
 * Setting or clearing that field therefore takes effect on the next call without rebuilding the
 * client.
 */
package com.veltaren.android.client;

import android.content.Context;

import com.veltaren.android.R;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.AccessToken;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The back end's REST API. Calls are synchronous, so they are made off the main thread.
 */
public class UdemyAPI {

    /**
     * In Retrofit 1, methods with a return type run synchronously. Each one returns the converted
     * body, or the raw Response where Response is the declared type, and throws RetrofitError on
     * network or HTTP failure.
     */
    public interface UdemyAPIClient {

        @FormUrlEncoded
        @POST("/auth/token")
        AccessToken getAccessToken(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("/auth/facebook")
        AccessToken getAccessTokenFromFacebookToken(@Field("access_token") String token);

        @FormUrlEncoded
        @POST("/auth/google")
        AccessToken getAccessTokenFromGooglePlusToken(@Field("access_token") String token,
                @Field("client_id") String clientId);

        @FormUrlEncoded
        @POST("/users")
        User signup(@Field("name") String name, @Field("email") String email,
                @Field("password") String password, @Field("time_zone") String timeZone);

        @GET("/me")
        User getMe();

        @POST("/me/uservoice-sso")
        String postUserVoiceSSO();

        @GET("/users/{userId}/fraud")
        User checkFraudUser(@Path("userId") Long userId);

        /**
         * Same path as getMyCourses, but this one adds a page_size query parameter and
         * getMyCourses sends none.
         */
        @GET("/me/courses")
        MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

        @GET("/me/courses")
        MyCoursesRequest getMyCourses();

        @GET("/courses/{courseId}")
        Course getCourseDetails(@Path("courseId") Long courseId);

        @FormUrlEncoded
        @POST("/events")
        Response sendEvent(@Field("code") String code, @Field("value") String value,
                @Field("extra") String extra);

        @FormUrlEncoded
        @POST("/courses/{courseId}/lectures/{lectureId}/progress")
        Response markLectureComplete(@Path("courseId") Long courseId,
                @Path("lectureId") Long lectureId, @Field("complete") boolean complete);
    }

    /**
     * The endpoint is read from the string resource once, when the client is built, and not again
     * per request.
     */
    public static UdemyAPIClient createClient(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.api_endpoint))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // isNotBlank rejects null, empty and whitespace-only tokens, so signed-out
                        // requests go without the header. For example, a token "abc" gives the
                        // header "Authorization: Bearer abc".
                        if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
                            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
                        }
                    }
                })
                .build()
                .create(UdemyAPIClient.class);
    }
}
