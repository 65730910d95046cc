/*
 * Uploads the photo held by the activity off the main thread and reports the server's answer.
 * doInBackground posts a multipart form with the photo compressed to JPEG and a small JSON part
 * holding the user id. It returns the first response line, or null if any step throws.
 * onPostExecute closes the progress dialog, parses that line as JSON and shows one of three
 * alerts. The choice depends on the status object's success flag and whether it has a message.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StudentVerificationActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public final class StudentVerificationTask extends AsyncTask {
	private StudentVerificationActivity activity;

	public StudentVerificationTask(StudentVerificationActivity activity) {
		this.activity = activity;
	}

	private String uploadVerification() {
		String sResponse = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			String url = "https://www.ebookstore.example/private/store/api/released/index.php?api=Bundle&method=SendUserDataToVerify";
			HttpPost httpPost = new HttpPost(url);

			MultipartFormEntity multiPartEntity = new MultipartFormEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 30 on the 0-100 JPEG scale keeps the upload small at the cost of detail. The
			// file name sent is the user id plus ".jpg".
			StudentVerificationActivity.getPhoto().compress(Bitmap.CompressFormat.JPEG, 30, stream);
			byte[] mediaImage = stream.toByteArray();
			multiPartEntity.addPart("image", new ByteArrayPart(mediaImage, GlobalVariables.userProfile.id + ".jpg"));
			
			multiPartEntity.addPart("data", new TextPart("{\"user_id\":\""+GlobalVariables.userProfile.id+"\"}"));
			
			httpPost.setEntity(multiPartEntity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			// Only the first line of the body is kept, and onPostExecute expects that line to hold
			// the whole JSON reply.
			sResponse = reader.readLine();
			reader.close();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.d("Check", "Exception: " + e);
			if (StudentVerificationActivity.getProgressDialog(this.activity)
					.isShowing()) {
				StudentVerificationActivity.getProgressDialog(this.activity)
						.dismiss();
			}
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}

		return sResponse;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return uploadVerification();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String sResponse = (String) result;
		try {

			if (StudentVerificationActivity.getProgressDialog(this.activity)
					.isShowing()) {
				StudentVerificationActivity.getProgressDialog(this.activity)
						.dismiss();
			}

			// A null response, from a failed upload, shows the failure alert.
			if (sResponse != null) {
				Log.d("check", "sResponse: " + sResponse);
				JSONObject json = new JSONObject(sResponse);
				Boolean boolStatus = false;
				JSONObject status = json.getJSONObject("status");
				String statusMessage = status.optString("message", null);
				// The cast needs success to be a JSON boolean. If success is another type, or the
				// status object is missing, an exception is thrown, and the outer catch only logs
				// it, so no alert appears.
				boolStatus = (Boolean) status.get("success");
				// Whether a message is present decides between the Success and Fail alerts. The
				// flag only picks which text appears under Success, so success false with a
				// message still shows a Success alert.
				if (statusMessage != null) {
					String messageAlert;
					if (boolStatus) {
						messageAlert = "ส่งรูปบัตรประจำตัวสำเร็จแล้ว ทางเจ้าหน้าที่จะใช้เวลาพิจารณา 3-4 วัน หากการตรวจสอบสถานะเสร็จสิ้น จะมีอีเมล์ตอบรับไปยังอีเมล์ของท่าน";
					} else {
						messageAlert = "ขณะนี้กำลังรอพิจารณาสถานะที่เคยส่งไปอยู่ กรุณารอจนกว่าการพิจารณาเดิมจะเสร็จสิ้น";
					}
					this.activity.showAlert2("Success", messageAlert);
				}else{
					this.activity.showAlert2("Fail", "เกิดข้อผิดพลาดระหว่างการส่ง กรุณาลองใหม่อีกครั้ง");
				}
			} else {
				this.activity.showAlert2("Fail", "เกิดข้อผิดพลาดระหว่างการส่ง กรุณาลองใหม่อีกครั้ง");
			}

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}

	}

	@Override
	protected final void onProgressUpdate(Object... values) {

	}

}
